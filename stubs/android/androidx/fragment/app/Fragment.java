// Stand-in for androidx.fragment.app.Fragment: the platform Fragment.
package androidx.fragment.app;

import android.content.Context;

import java.util.Objects;

public class Fragment extends android.app.Fragment {
    /**
     * Throws NullPointerException here, where AndroidX throws IllegalStateException.
     */
    public final Context requireContext() {
        return Objects.requireNonNull(getContext(), "Fragment not attached to a context");
    }
}

// Stand-in for androidx.fragment.app.FragmentActivity: a platform Activity whose support fragment manager wraps the platform one.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof Fragment) onAttachFragment((Fragment) fragment);
    }

    /** Called for each fragment attached to this activity, restored ones included. */
    public void onAttachFragment(Fragment fragment) {
    }
}

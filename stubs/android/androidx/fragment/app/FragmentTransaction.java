// Stand-in for androidx.fragment.app.FragmentTransaction: wraps the platform FragmentTransaction.
package androidx.fragment.app;

/**
 * Delegates to the platform transaction; the library's class is abstract and AndroidX-managed.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) {
        this.t = t;
    }

    public FragmentTransaction add(int containerViewId, Fragment f) {
        t.add(containerViewId, f);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment f) {
        t.replace(containerViewId, f);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment f, String tag) {
        t.replace(containerViewId, f, tag);
        return this;
    }

    public int commit() {
        return t.commit();
    }
}

// Stand-in for androidx.fragment.app.FragmentManager: wraps the platform FragmentManager.
package androidx.fragment.app;

import java.util.List;

/**
 * Shares the platform manager, so platform fragments appear here too, unlike the separate AndroidX
 * manager.
 */
public class FragmentManager {
    private final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public android.app.FragmentManager platform() {
        return fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Fragment> getFragments() {
        return (List) fm.getFragments();
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) fm.findFragmentById(id);
    }
}

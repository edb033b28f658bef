// Stand-in for androidx.viewpager2.adapter.FragmentStateAdapter: makes the page fragments that ViewPager2 shows.
package androidx.viewpager2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class FragmentStateAdapter {
    private final android.app.FragmentManager fragmentManager;

    public FragmentStateAdapter(FragmentActivity activity) {
        // Takes the platform FragmentManager, where the library uses the activity's support
        // manager and lifecycle.
        fragmentManager = activity.getFragmentManager();
    }

    public final android.app.FragmentManager fragmentManager() {
        return fragmentManager;
    }

    public abstract Fragment createFragment(int position);

    public abstract int getItemCount();
}

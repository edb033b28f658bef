// Stand-in for androidx.viewpager2.widget.ViewPager2: a FrameLayout holding one fragment per page and showing the current one.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2 extends FrameLayout {
    private FragmentStateAdapter adapter;
    private final List<Fragment> pages = new ArrayList<>();
    private int current;

    public ViewPager2(Context context) {
        super(context);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentStateAdapter getAdapter() {
        return adapter;
    }

    /**
     * Creates and adds every page at once, hiding all but the current one, where AndroidX creates
     * pages only as they near the screen.
     */
    public void setAdapter(FragmentStateAdapter adapter) {
        this.adapter = adapter;
        android.app.FragmentTransaction t = adapter.fragmentManager().beginTransaction();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Fragment page = adapter.createFragment(i);
            pages.add(page);
            t.add(getId(), page);
            if (i != current) t.hide(page);
        }
        t.commit();
    }

    public void setCurrentItem(int item) {
        adapter.fragmentManager().beginTransaction().hide(pages.get(current)).show(pages.get(item)).commit();
        current = item;
    }
}

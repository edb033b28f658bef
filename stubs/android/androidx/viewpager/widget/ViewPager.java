// Stand-in for androidx.viewpager.widget.ViewPager: a FrameLayout that keeps the current page number.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private int current;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * Only stores the number; AndroidX ignores it while no adapter is set.
     */
    public void setCurrentItem(int item) {
        current = Math.max(0, item);
    }
}

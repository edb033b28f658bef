// Stand-in for Material's TabLayout: a row of tab buttons, the selected one drawn opaque.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout {
    public static class Tab {
        final Button view;

        Tab(Button view) {
            this.view = view;
        }

        public Tab setText(int resId) {
            view.setText(resId);
            return this;
        }
    }

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Package-private here, unlike Material's public newTab and addTab, so only the mediator can
     * add tabs.
     */
    Tab newTab() {
        return new Tab(new Button(getContext()));
    }

    void addTab(Tab tab) {
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }
}

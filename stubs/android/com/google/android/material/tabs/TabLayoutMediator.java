// Stand-in for Material's TabLayoutMediator: one tab per ViewPager2 page; a tab tap shows its page.
package com.google.android.material.tabs;

import androidx.viewpager2.widget.ViewPager2;

public class TabLayoutMediator {
    public interface TabConfigurationStrategy {
        void onConfigureTab(TabLayout.Tab tab, int position);
    }

    private final TabLayout tabs;
    private final ViewPager2 pager;
    private final TabConfigurationStrategy strategy;

    public TabLayoutMediator(TabLayout tabs, ViewPager2 pager, TabConfigurationStrategy strategy) {
        this.tabs = tabs;
        this.pager = pager;
        this.strategy = strategy;
    }

    /**
     * Only taps sync: swiping leaves the old tab highlighted, unlike Material, which follows page
     * changes.
     */
    public void attach() {
        for (int i = 0; i < pager.getAdapter().getItemCount(); i++) {
            TabLayout.Tab tab = tabs.newTab();
            strategy.onConfigureTab(tab, i);
            tabs.addTab(tab);
            int position = i;
            tab.view.setOnClickListener(v -> {
                pager.setCurrentItem(position);
                tabs.select(position);
            });
        }
        tabs.select(0);
    }
}

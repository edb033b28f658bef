// Stand-in for Material's NavigationBarView: a LinearLayout with a button per item of the menu named by app:menu; a tap dispatches the item.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public class NavigationBarView extends LinearLayout {
    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private OnItemSelectedListener listener;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Menu menu = new PopupMenu(context, this).getMenu();
        int checked = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++)
            if ("menu".equals(attrs.getAttributeName(i))) new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Button b = new Button(context);
            b.setText(item.getTitle());
            b.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            b.setOnClickListener(v -> {
                // Unlike Material, where the tapped menu item becomes checked, this stub never
                // changes the item's checked state; only the buttons' selected state and alpha
                // change.
                if (listener == null || listener.onNavigationItemSelected(item)) select(v);
            });
            addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (item.isChecked()) checked = i;
        }
        if (getChildCount() > 0) select(getChildAt(checked));
    }

    private void select(View selected) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == selected);
            getChildAt(i).setAlpha(getChildAt(i) == selected ? 1f : 0.6f);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}

// Stand-in for Material's MaterialButtonToggleGroup: a LinearLayout of MaterialButtons, one checked at a time.
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialButtonToggleGroup extends LinearLayout {
    public interface OnButtonCheckedListener {
        void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked);
    }

    private final List<OnButtonCheckedListener> listeners = new ArrayList<>();

    public MaterialButtonToggleGroup(Context context) {
        super(context);
    }

    public MaterialButtonToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnButtonCheckedListener(OnButtonCheckedListener listener) {
        listeners.add(listener);
    }

    public void check(int id) {
        ((MaterialButton) findViewById(id)).setChecked(true);
    }

    public void clearChecked() {
        for (int i = 0; i < getChildCount(); i++) ((MaterialButton) getChildAt(i)).setChecked(false);
    }

    void onChecked(MaterialButton button, boolean checked) {
        // This stub always unchecks the other buttons, as Material does only in singleSelection
        // mode; Material's default lets several buttons stay checked.
        if (checked)
            for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) != button) ((MaterialButton) getChildAt(i)).setChecked(false);
        for (OnButtonCheckedListener l : listeners) l.onButtonChecked(this, button.getId(), checked);
    }
}

// Stand-in for Material's ChipGroup: a LinearLayout of Chips with single selection.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ChipGroup extends LinearLayout {
    public ChipGroup(Context context) {
        super(context);
    }

    public ChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCheckedChipId() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof Chip && ((Chip) v).isChecked()) return v.getId();
        }
        return View.NO_ID;
    }

    /**
     * Single selection is always on here; Material's ChipGroup keeps one chip checked only when
     * singleSelection is set.
     */
    void uncheckOthers(Chip checked) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof Chip && v != checked) ((Chip) v).setChecked(false);
        }
    }
}

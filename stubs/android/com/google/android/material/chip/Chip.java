// Stand-in for Material's Chip: a checkable toggle-style button; in a ChipGroup one chip stays checked.
package com.google.android.material.chip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class Chip extends CompoundButton {
    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyleToggle);
    }

    public void setChipBackgroundColor(ColorStateList color) {
        setBackgroundTintList(color);
    }

    @Override
    public void toggle() {
        // In a ChipGroup a tap here never unchecks a chip, which Material does only when
        // selectionRequired is set.
        if (!isChecked() || !(getParent() instanceof ChipGroup)) super.toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked && getParent() instanceof ChipGroup) ((ChipGroup) getParent()).uncheckOthers(this);
    }
}

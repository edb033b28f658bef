// Stand-in for Material's MaterialButton: a Button that can be checked inside a MaterialButtonToggleGroup (checked = selected state).
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {
    private boolean checked;

    public MaterialButton(Context context) {
        super(context);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        if (checked == this.checked) return;
        this.checked = checked;
        setSelected(checked);
        if (getParent() instanceof MaterialButtonToggleGroup) ((MaterialButtonToggleGroup) getParent()).onChecked(this, checked);
    }

    @Override
    public boolean performClick() {
        // In a group a tap here always checks and never unchecks, unlike Material, where a tap
        // toggles a checkable button.
        if (getParent() instanceof MaterialButtonToggleGroup) setChecked(true);
        return super.performClick();
    }
}

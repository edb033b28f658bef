// Stand-in for Material's TextInputLayout: a horizontal LinearLayout around an EditText (hint and error go to the EditText) with an optional end icon.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    private ImageButton endIcon;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof EditText) child.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) instanceof EditText) return (EditText) getChildAt(i);
        return null;
    }

    /**
     * Needs an EditText child, else NullPointerException; Material's layout keeps hint and error
     * itself.
     */
    public void setHint(CharSequence hint) {
        getEditText().setHint(hint);
    }

    public void setError(CharSequence error) {
        getEditText().setError(error);
    }

    public void setErrorEnabled(boolean enabled) {
        if (!enabled) getEditText().setError(null);
    }

    public void setEndIconVisible(boolean visible) {
        endIcon().setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEndIconOnClickListener(OnClickListener listener) {
        endIcon().setOnClickListener(listener);
    }

    private ImageButton endIcon() {
        if (endIcon == null) {
            endIcon = new ImageButton(getContext());
            // Always the platform camera image; Material draws the icon of the chosen end icon
            // mode.
            endIcon.setImageResource(android.R.drawable.ic_menu_camera);
            addView(endIcon);
        }
        return endIcon;
    }
}

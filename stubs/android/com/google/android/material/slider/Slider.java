// Stand-in for Material's Slider: a SeekBar (android:min, android:max and android:progress give valueFrom, valueTo and value).
package com.google.android.material.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {
    public interface OnChangeListener {
        void onValueChange(Slider slider, float value, boolean fromUser);
    }

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnChangeListener(OnChangeListener listener) {
        // Each call replaces the previous listener here, unlike Material's Slider, which keeps
        // every listener added.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { listener.onValueChange(Slider.this, progress, fromUser); }
            @Override public void onStartTrackingTouch(SeekBar s) { }
            @Override public void onStopTrackingTouch(SeekBar s) { }
        });
    }
}

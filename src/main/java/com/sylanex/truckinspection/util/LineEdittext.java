/*
 * Draws the rules in onDraw before calling super, so the text paints over them.
 */
package com.sylanex.truckinspection.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A note field ruled like lined paper: one line under every text row, down to the bottom.
 */
public class LineEdittext extends EditText {
    private Paint paint = new Paint();

    public LineEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        // The rules fill the view or the text, whichever is taller: height 400 with line height 40
        // gives 10 rows, while 12 text lines give 12. The max with 1 avoids dividing by zero.
        int rows = Math.max(getLineCount(), getHeight() / Math.max(lineHeight, 1));
        int baseline = getLineBounds(0, null);
        for (int i = 0; i < rows; i++) {
            canvas.drawLine(getPaddingLeft(), baseline + 4, getWidth() - getPaddingRight(), baseline + 4, paint);
            baseline += lineHeight;
        }
        super.onDraw(canvas);
    }
}

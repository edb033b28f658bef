/*
 * Draws freehand red lines on a mutable copy of a photo and saves the result as a new JPEG beside
 * the original. The touch listener converts each event into bitmap coordinates and joins it to the
 * previous point. The OK button writes the file only when something was drawn. The "none" result
 * is set first, so leaving by Back, a bad path or a failed save still returns it.
 */
package com.sylanex.truckinspection.util.image_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylanex.truckinspection.util.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Lets the user mark up the photo of the extra "selectedImagePath" with red strokes. It always
 * returns "imurl": the path of the saved copy, or "none" when nothing was drawn or saved.
 */
public class PhotoEditorActivity extends BaseActivity {
    private boolean edited;
    /**
     * Previous touch point in bitmap pixels, which is the start of the next line segment.
     */
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("imurl", "none"));
        setTitle(getIntent().getStringExtra("checklist"));
        final String path = getIntent().getStringExtra("selectedImagePath");
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            finish();
            return;
        }
        // The decoded bitmap is copied as a mutable ARGB_8888 bitmap because the Canvas below
        // draws into it.
        final Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The stroke grows with the image: a 4000 by 3000 photo gets 4000 / 150, about 26.7
        // pixels.
        paint.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 150f);
        paint.setStrokeCap(Paint.Cap.ROUND);

        final ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch points are mapped from the view to the bitmap through the fit-center matrix.
                Matrix inverse = new Matrix();
                // The inverse is taken on every event, so a changed view size or image matrix is
                // still followed.
                image.getImageMatrix().invert(inverse);
                float[] p = {event.getX() - image.getPaddingLeft(), event.getY() - image.getPaddingTop()};
                inverse.mapPoints(p);
                // Only move events draw. A down event just sets the start point, so a tap leaves
                // no mark.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    canvas.drawLine(lastX, lastY, p[0], p[1], paint);
                    image.invalidate();
                    edited = true;
                }
                lastX = p[0];
                lastY = p[1];
                // Returning true keeps the move events of the gesture coming to this listener.
                return true;
            }
        });

        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edited) {
                    // The new file goes in the source's folder under a time-based name, which
                    // leaves the original file untouched.
                    File file = new File(new File(path).getParent(), "EDIT_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        // RESULT_OK with the path is set only after compress returns. An exception
                        // keeps the "none" result, and the screen still closes.
                        setResult(RESULT_OK, new Intent().putExtra("imurl", file.getPath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 lets the image take all the space above the button.
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(save);
        setContentView(layout);
    }
}

/*
 * Keeps a rounded-rectangle clip path that matches the view's current size, rebuilt in
 * onSizeChanged. onDraw applies that path around the normal ImageView drawing, and the corner
 * radius is a fixed 6 dp.
 */
package com.seltarel.oa.ui.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is drawn with rounded corners (avatars, chat images).
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 6 dp to pixels; at density 3.0 the radius is 18 px.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // addRoundRect appends to the path, so without reset each resize would add one more shape
        // to the clip.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restoreToCount confine the clip to the image drawing, so nothing drawn on this
        // canvas after super.onDraw is clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

/*
 * Draws the image clipped to a circle centred in the padded content area, then strokes a ring over
 * that circle's edge. The border width and colour are read from styled attributes once, at
 * construction. setBorderColor changes only the colour and asks for a redraw. onDraw rebuilds the
 * clip path on every pass from the current size and padding, so it needs no size callback.
 */
package com.seltarel.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.seltarel.oa.R;

/**
 * An ImageView drawn as a circle (the image is clipped to the largest centred circle), with a
 * ring of {@code civ_border_width} in the border colour around it.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused on every draw so onDraw allocates nothing; the stroke style is set in the
     * constructor.
     */
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private int mBorderColor;
    private float mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // The default of 0 means no ring, because onDraw strokes only when the width is above 0.
        mBorderWidth = array.getDimension(R.styleable.CircleImageView_civ_border_width, 0);
        mBorderColor = array.getColor(R.styleable.CircleImageView_civ_border_color, Color.WHITE);
        array.recycle();
        // Stroke style makes drawCircle paint only a ring, leaving the clipped image visible
        // inside it.
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        // An unchanged colour skips the invalidate and its redraw.
        if (borderColor == mBorderColor) {
            return;
        }
        mBorderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre of the padded box. For example, with width 100, left padding 10 and right
        // padding 0, cx = (100 + 10 - 0) / 2 = 55, the middle of 10..100, and the radius is
        // min(90, padded height) / 2.
        float cx = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Padding at least as large as the view leaves no circle, and then neither the image nor
        // the ring is drawn.
        if (radius <= 0) {
            return;
        }
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image, so the ring drawn afterwards is not
        // cut.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so the path radius is pulled in by half the width
            // to keep the ring inside the circle: with radius 45 and width 4 the path is at 43 and
            // the ring covers 41..45.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}

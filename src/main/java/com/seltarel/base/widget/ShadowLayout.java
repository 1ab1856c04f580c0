package com.seltarel.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.seltarel.oa.R;

/**
 * A FrameLayout on a rounded card with a shadow around it. The shadow of the top or bottom edge
 * can be hidden: that edge then loses its shadow room, so cards stacked in a list join up.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mShadowSize;
    private final float mCornerRadius;
    private boolean mHiddenTop;
    private boolean mHiddenBottom;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        int shadowColor = array.getColor(R.styleable.ShadowLayout_sl_shadowColor, 0x33000000);
        mShadowSize = array.getDimension(R.styleable.ShadowLayout_sl_shadowSize, 5 * dp);
        mCornerRadius = array.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, 0);
        int background = array.getColor(R.styleable.ShadowLayout_sl_backgroundColor, Color.WHITE);
        array.recycle();
        mPaint.setColor(background);
        mPaint.setShadowLayer(mShadowSize, 0, 0, shadowColor);
        // Shadow layers are drawn by the software pipeline only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        updatePadding();
    }

    public void setShadowHiddenTop(boolean hidden) {
        mHiddenTop = hidden;
        updatePadding();
    }

    public void setShadowHiddenBottom(boolean hidden) {
        mHiddenBottom = hidden;
        updatePadding();
    }

    private void updatePadding() {
        int size = (int) mShadowSize;
        setPadding(size, mHiddenTop ? 0 : size, size, mHiddenBottom ? 0 : size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A hidden edge runs the card past the view's bounds, so that edge's shadow is clipped.
        mRect.set(mShadowSize, mHiddenTop ? -mShadowSize : mShadowSize,
                getWidth() - mShadowSize, getHeight() + (mHiddenBottom ? mShadowSize : -mShadowSize));
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        super.onDraw(canvas);
    }
}

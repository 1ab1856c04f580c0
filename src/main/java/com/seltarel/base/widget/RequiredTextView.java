package com.seltarel.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A form label. {@link #setRequiredText} shows the title with a red required mark (such as "*")
 * drawn before it; the mark is not part of the text, so getText() stays the title. A plain
 * setText removes the mark.
 */
public class RequiredTextView extends AppCompatTextView {

    private MarkDrawable mMark;

    public RequiredTextView(Context context) {
        super(context);
    }

    public RequiredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequiredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows title with the required mark before it. */
    public void setRequiredText(String title, String mark) {
        setText(title);
        Drawable[] drawables = getCompoundDrawables();
        mMark = new MarkDrawable(mark, getTextSize());
        setCompoundDrawables(mMark, drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        Drawable[] drawables = getCompoundDrawables();
        if (mMark != null && drawables[0] == mMark) {
            setCompoundDrawables(null, drawables[1], drawables[2], drawables[3]);
        }
        mMark = null;
    }

    /** The mark as a drawable, in red, at the label's text size. */
    private static final class MarkDrawable extends Drawable {
        private final String mText;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MarkDrawable(String text, float textSize) {
            mText = text;
            mPaint.setColor(Color.RED);
            mPaint.setTextSize(textSize);
            setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) Math.ceil(mPaint.measureText(mText));
        }

        @Override
        public int getIntrinsicHeight() {
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            return (int) Math.ceil(metrics.descent - metrics.ascent);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawText(mText, getBounds().left, getBounds().top - mPaint.getFontMetrics().ascent, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

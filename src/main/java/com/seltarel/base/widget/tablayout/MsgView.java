/*
 * Shows an unread badge as a TextView over a GradientDrawable. The fill colour and an optional
 * stroke come from attributes, the text is centred, and it is white unless the tag sets textColor.
 * onSizeChanged sets the corner radius to half the height, which makes a square view a circle and
 * a wider one a pill.
 */
package com.seltarel.base.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltarel.oa.R;

/** An unread badge: white text on a pill (a circle for one digit) of the badge colour. */
public class MsgView extends AppCompatTextView {

    private final GradientDrawable mBackground = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MsgView);
        mBackground.setColor(array.getColor(R.styleable.MsgView_mv_backgroundColor, 0xFFF56C6C));
        // With the default width of 0 no stroke is set, and the stroke colour is not read.
        int strokeWidth = array.getDimensionPixelSize(R.styleable.MsgView_mv_strokeWidth, 0);
        if (strokeWidth > 0) {
            mBackground.setStroke(strokeWidth, array.getColor(R.styleable.MsgView_mv_strokeColor, Color.WHITE));
        }
        array.recycle();
        // Only a textColor written in the tag itself is found here. A colour given through a style
        // is replaced by white.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        setGravity(Gravity.CENTER);
        setBackground(mBackground);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, with a height of 20 the radius is 10: a width of 20 gives a circle and a
        // width of 36 gives a pill with round ends.
        mBackground.setCornerRadius(h / 2f);
    }
}

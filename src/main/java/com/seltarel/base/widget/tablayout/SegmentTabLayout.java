/*
 * Builds a segmented switch on TabStrip. The constructor gives the bar a rounded outline in the
 * indicator colour, with padding equal to the stroke so the segments sit inside it. setTabData
 * makes one centred TextView per title. showTabState colours each title and gives the current one
 * a filled rounded background.
 */
package com.seltarel.base.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.seltarel.oa.R;

/**
 * A segmented switch: titles side by side in an outlined bar, the current segment filled with
 * the indicator colour.
 */
public class SegmentTabLayout extends TabStrip {

    private final int mSelectColor;
    private final int mUnselectColor;
    private final int mIndicatorColor;
    private final float mTextSize;
    private final float mCornerRadius;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SegmentTabLayout);
        mIndicatorColor = array.getColor(R.styleable.SegmentTabLayout_tl_indicatorColor, 0xFF3F7CF6);
        mSelectColor = array.getColor(R.styleable.SegmentTabLayout_tl_textSelectColor, 0xFFFFFFFF);
        // Defaults to the indicator colour, so unselected titles match the outline. Selected
        // titles default to white on the fill.
        mUnselectColor = array.getColor(R.styleable.SegmentTabLayout_tl_textUnselectColor, mIndicatorColor);
        mTextSize = array.getDimension(R.styleable.SegmentTabLayout_tl_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mCornerRadius = array.getDimension(R.styleable.SegmentTabLayout_tl_cornerRadius, 4 * dp);
        array.recycle();
        GradientDrawable bar = new GradientDrawable();
        bar.setCornerRadius(mCornerRadius);
        // At least 1 px, then truncated. For example, density 0.75 gives 1 and density 2.75 gives
        // 2.
        bar.setStroke((int) Math.max(1, dp), mIndicatorColor);
        setBackground(bar);
        int stroke = (int) Math.max(1, dp);
        // Padding equal to the stroke keeps the filled segment from covering the outline.
        setPadding(stroke, stroke, stroke, stroke);
    }

    public void setTabData(String[] titles) {
        // The number of titles sets the number of tabs. An empty array leaves no tabs, and setTabs
        // then resets the current index to 0.
        View[] tabs = new View[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setText(titles[i]);
            tabs[i] = tab;
        }
        setTabs(tabs);
    }

    @Override
    void showTabState(View tab, int position, boolean selected) {
        TextView title = (TextView) tab;
        title.setTextColor(selected ? mSelectColor : mUnselectColor);
        if (selected) {
            // A new fill is made on each selection. It uses the bar's radius on all four corners,
            // so inner segments are rounded too.
            GradientDrawable fill = new GradientDrawable();
            fill.setColor(mIndicatorColor);
            fill.setCornerRadius(mCornerRadius);
            title.setBackground(fill);
        } else {
            // Removing the background leaves only the outline behind unselected titles.
            title.setBackground(null);
        }
        tab.setSelected(selected);
    }
}

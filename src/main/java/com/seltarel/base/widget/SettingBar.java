/*
 * Builds a settings row in code from three children: a title, a value that takes the remaining
 * width and is cut with an ellipsis, and an icon. The styled attributes are read only after the
 * children exist, because setLeftText and setRightText write into them. Both setters return this,
 * so calls can be chained.
 */
package com.seltarel.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltarel.oa.R;

/**
 * A settings row: a title on the left, a value on the right and an arrow (bar_rightIcon) at the
 * right end. The whole row is clickable.
 */
public class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;
    private final ImageView mRightIconView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15dp in pixels, for example 30 px at density 2. It sets the row padding and the value's
        // left margin, and a third of it sets the icon margin.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        mLeftView = new TextView(context);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setTextColor(Color.parseColor("#333333"));
        mLeftView.setSingleLine();
        // The title wraps its content and is not weighted, so it keeps its full width and the
        // value gets what is left.
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRightView = new TextView(context);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setTextColor(Color.parseColor("#999999"));
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mRightView.setSingleLine();
        mRightView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the value fill the space between the title and the icon. Text
        // longer than that space is truncated at its end.
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightParams.leftMargin = padding;
        addView(mRightView, rightParams);

        mRightIconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Integer division, for example 30 / 3 = 10 px.
        iconParams.leftMargin = padding / 3;
        addView(mRightIconView, iconParams);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        // An unset attribute gives null, which leaves the text empty.
        setLeftText(array.getString(R.styleable.SettingBar_bar_leftText));
        setRightText(array.getString(R.styleable.SettingBar_bar_rightText));
        // The default arrow is used only when the attribute is absent, including when attrs is
        // null. An attribute that is present always wins.
        Drawable icon = array.hasValue(R.styleable.SettingBar_bar_rightIcon)
                ? array.getDrawable(R.styleable.SettingBar_bar_rightIcon)
                : ContextCompat.getDrawable(context, R.drawable.base_ic_arrow_right);
        array.recycle();
        mRightIconView.setImageDrawable(icon);
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }
}

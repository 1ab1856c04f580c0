// Stand-in for getActivity's TitleBar library (com.hjq.bar), written from the app's callers.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * A title bar: a left TextView (a back arrow by default), a centred title and a right TextView, in a
 * FrameLayout. XML attributes (values/attrs.xml): title, leftTitle, rightTitle, leftIcon, rightIcon.
 */
public class TitleBar extends FrameLayout {

    /**
     * Only these five XML attributes are read; the library's TitleBar reads many more, such as
     * colours, sizes, the bottom line and bar styles, and this stub ignores them.
     */
    private static final String[] ATTRS = {"title", "leftTitle", "rightTitle", "leftIcon", "rightIcon"};

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int side = dp(12);
        setMinimumHeight(dp(48));

        mLeftView = newText(Gravity.START | Gravity.CENTER_VERTICAL, 15);
        mLeftView.setCompoundDrawablePadding(dp(4));
        mLeftView.setPadding(side, 0, side, 0);
        mTitleView = newText(Gravity.CENTER, 17);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mRightView = newText(Gravity.END | Gravity.CENTER_VERTICAL, 15);
        mRightView.setCompoundDrawablePadding(dp(4));
        mRightView.setPadding(side, 0, side, 0);
        LayoutParams titleParams = (LayoutParams) mTitleView.getLayoutParams();
        titleParams.leftMargin = titleParams.rightMargin = dp(64);

        // The library ships its own back-arrow drawable. This stub shows a left icon only if the
        // app has a drawable named title_bar_back; otherwise the left view starts without an icon.
        int back = getResources().getIdentifier("title_bar_back", "drawable", context.getPackageName());
        setLeftIcon(back != 0 ? context.getDrawable(back) : null);
        readAttributes(context, attrs, defStyleAttr);

        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        });
    }

    /** Reads the app's attributes by name, so that this class needs no generated R of its own. */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        int[] ids = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        TypedArray array = context.obtainStyledAttributes(attrs, sorted, defStyleAttr, 0);
        try {
            for (int i = 0; i < ATTRS.length; i++) {
                int index = Arrays.binarySearch(sorted, ids[i]);
                if (ids[i] == 0 || !array.hasValue(index)) {
                    continue;
                }
                switch (ATTRS[i]) {
                    case "title":
                        setTitle(array.getText(index));
                        break;
                    case "leftTitle":
                        mLeftView.setText(array.getText(index));
                        break;
                    case "rightTitle":
                        setRightTitle(array.getText(index));
                        break;
                    case "leftIcon":
                        setLeftIcon(array.getDrawable(index));
                        break;
                    default:
                        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, array.getDrawable(index), null);
                        break;
                }
            }
        } finally {
            array.recycle();
        }
    }

    private TextView newText(int gravity, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK));
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(0xFF222222);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setRightTitle(CharSequence title) {
        mRightView.setText(title);
    }

    public CharSequence getRightTitle() {
        return mRightView.getText();
    }

    /** A null drawable removes the left icon. */
    public void setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setLeftIcon(int id) {
        setLeftIcon(id != 0 ? getContext().getDrawable(id) : null);
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }
}

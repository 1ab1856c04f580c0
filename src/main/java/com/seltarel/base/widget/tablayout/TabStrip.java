package com.seltarel.base.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of equal-width tabs, one current. A tap on another tab makes it current and calls
 * onTabSelect; a tap on the current tab calls onTabReselect. setCurrentTab only moves the
 * selection and calls no listener.
 */
public abstract class TabStrip extends LinearLayout {

    private int mCurrentTab;
    private OnTabSelectListener mListener;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the tab at this position as selected or not. */
    abstract void showTabState(View tab, int position, boolean selected);

    /** Replaces the tabs by these views. */
    void setTabs(View[] tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(v -> onTabClick(position));
            addView(tabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (mCurrentTab >= tabs.length) {
            mCurrentTab = 0;
        }
        updateTabs();
    }

    private void onTabClick(int position) {
        if (position != mCurrentTab) {
            setCurrentTab(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        } else if (mListener != null) {
            mListener.onTabReselect(position);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            showTabState(getChildAt(i), i, i == mCurrentTab);
        }
    }
}

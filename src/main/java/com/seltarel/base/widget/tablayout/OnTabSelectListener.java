package com.seltarel.base.widget.tablayout;

/** Told when the user taps a tab of a CommonTabLayout or SegmentTabLayout. */
public interface OnTabSelectListener {
    /** A tab other than the current one was tapped and is now current. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}

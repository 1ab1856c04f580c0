package com.seltarel.base.widget.tablayout;

import androidx.annotation.DrawableRes;

/** One tab of a CommonTabLayout: its title and its icons when selected and not. */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}

// Stand-in for getActivity's TitleBar library (com.hjq.bar), written from the app's callers.
package com.hjq.bar;

import android.view.View;

/** Clicks on the three parts of a TitleBar; each gets the TextView that was clicked. */
public interface OnTitleBarListener {

    default void onLeftClick(View view) {
    }

    default void onTitleClick(View view) {
    }

    default void onRightClick(View view) {
    }
}

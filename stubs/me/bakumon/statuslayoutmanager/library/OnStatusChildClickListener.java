// Stand-in for Bakumon's StatusLayoutManager library, written from the app's callers.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

/** Clicks on the button of the empty layout and of the error layout. */
public interface OnStatusChildClickListener {

    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);

    default void onCustomerChildClick(View view) {
    }
}

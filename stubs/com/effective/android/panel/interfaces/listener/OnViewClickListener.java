// Stand-in for the PanelSwitchHelper library (com.effective.android.panel), written from the app's callers.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

/** A click on the input box or on a panel's trigger view, before the helper switches. */
public interface OnViewClickListener {

    void onClickBefore(View view);
}

// Stand-in for the PanelSwitchHelper library (com.effective.android.panel), written from the app's callers.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnEditFocusChangeListener {

    void onFocusChange(View view, boolean hasFocus);
}

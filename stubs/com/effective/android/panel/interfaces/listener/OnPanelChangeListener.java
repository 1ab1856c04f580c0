// Stand-in for the PanelSwitchHelper library (com.effective.android.panel), written from the app's callers.
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

/** What the input area shows now: the keyboard, nothing, or a panel (and that panel's size). */
public interface OnPanelChangeListener {

    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}

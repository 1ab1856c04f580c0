// Stand-in for the PanelSwitchHelper library (com.effective.android.panel), written from the app's callers.
package com.effective.android.panel.view.panel;

/** A panel opened by a click on its trigger view. */
public interface IPanelView {

    int getBindingTriggerViewId();

    boolean isShowing();
}

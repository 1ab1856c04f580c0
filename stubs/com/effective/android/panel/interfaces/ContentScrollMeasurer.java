// Stand-in for the PanelSwitchHelper library (com.effective.android.panel), written from the app's callers.
package com.effective.android.panel.interfaces;

/** How far the view with getScrollViewId() scrolls when a panel of the given height opens. */
public interface ContentScrollMeasurer {

    int getScrollDistance(int defaultDistance);

    int getScrollViewId();
}

// Stand-in for the PanelSwitchHelper library (com.effective.android.panel), written from the app's callers.
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the PanelViews inside a PanelSwitchLayout; shown while one of them is. */
public class PanelContainer extends FrameLayout {

    public PanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

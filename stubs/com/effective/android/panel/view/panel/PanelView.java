// Stand-in for the PanelSwitchHelper library (com.effective.android.panel), written from the app's callers.
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A panel; XML attribute triggerView (values/attrs.xml) names the view whose click opens it. */
public class PanelView extends FrameLayout implements IPanelView {

    private int mTriggerViewId;

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = getResources().getIdentifier("triggerView", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
            mTriggerViewId = array.getResourceId(0, 0);
            array.recycle();
        }
    }

    @Override
    public int getBindingTriggerViewId() {
        return mTriggerViewId;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE && isShown();
    }
}

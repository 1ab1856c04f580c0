/*
 * Forwards messages posted to this Handler into the WheelView given at construction. Each message
 * code becomes a redraw, a fling-style smooth scroll or an item-selected call on that view.
 */
package com.seltarel.oa.custom.view.wheelview;

import android.os.Handler;
import android.os.Message;

public final class WheelViewHandler extends Handler {
    private final WheelView wheelView;

    public WheelViewHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Codes other than 1000, 2000 and 3000 fall through every branch and are ignored.
        int what = msg.what;
        if (what != 1000) {
            if (what != 2000) {
                if (what == 3000) {
                    wheelView.onItemSelected();
                }
            } else {
                wheelView.smoothScroll(WheelView.ActionType.FLING);
            }
        } else {
            wheelView.invalidate();
        }
    }
}

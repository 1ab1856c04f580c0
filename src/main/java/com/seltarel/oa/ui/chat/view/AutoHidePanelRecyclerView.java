/*
 * Runs every touch through the normal RecyclerView handling, but first asks the PanelSwitchHelper
 * given to setPanelSwitchHelper to reset its state on the initial finger-down. Until a helper is
 * set, touches behave exactly as in a plain RecyclerView.
 */
package com.seltarel.oa.ui.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.effective.android.panel.PanelSwitchHelper;

/**
 * The chat message list: touching it closes the keyboard or an open panel.
 */
public class AutoHidePanelRecyclerView extends RecyclerView {
    private PanelSwitchHelper panelSwitchHelper;

    public AutoHidePanelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSwitchHelper(PanelSwitchHelper panelSwitchHelper) {
        this.panelSwitchHelper = panelSwitchHelper;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN triggers the reset, so a drag resets once per gesture rather than on
        // every move event; the event is still passed on, so scrolling keeps working.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && panelSwitchHelper != null) {
            panelSwitchHelper.resetState();
        }
        return super.onTouchEvent(e);
    }
}

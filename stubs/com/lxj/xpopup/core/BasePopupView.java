// Stand-in for li-xiaojun's XPopup library (com.lxj.xpopup), written from the app's callers.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A popup: its content in a Dialog window, either centred, or placed below an anchor view (with
 * offsets) when it is attached to one.
 */
public class BasePopupView extends FrameLayout {

    private final View mAnchor;
    private final int mOffsetX;
    private final int mOffsetY;
    private final boolean mShadow;
    private final boolean mDismissOnBack;
    private final boolean mDismissOnTouchOutside;
    private Dialog mDialog;

    public BasePopupView(Context context, View content, View anchor, int offsetX, int offsetY, boolean shadow,
                         boolean dismissOnBack, boolean dismissOnTouchOutside) {
        super(context);
        mAnchor = anchor;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mShadow = shadow;
        mDismissOnBack = dismissOnBack;
        mDismissOnTouchOutside = dismissOnTouchOutside;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
        addView(content);
    }

    public BasePopupView show() {
        if (mDialog == null) {
            mDialog = new Dialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(this);
            mDialog.setCancelable(mDismissOnBack);
            mDialog.setCanceledOnTouchOutside(mDismissOnTouchOutside);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (!mShadow) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                // Here the popup always opens below the anchor, with its position clamped at the
                // screen's top-left corner, while XPopup's attach popups open above the anchor
                // when there is not enough room below.
                if (mAnchor != null) {
                    int[] location = new int[2];
                    mAnchor.getLocationOnScreen(location);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.TOP | Gravity.START;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.x = Math.max(0, location[0] + mOffsetX);
                    params.y = Math.max(0, location[1] + mAnchor.getHeight() + mOffsetY);
                    window.setAttributes(params);
                }
            }
        }
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}

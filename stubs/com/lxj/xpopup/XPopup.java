// Stand-in for li-xiaojun's XPopup library (com.lxj.xpopup), written from the app's callers.
package com.lxj.xpopup;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** Builds popups: a list attached to a view, or an input box with confirm and cancel. */
public final class XPopup {

    private XPopup() {
    }

    public static final class Builder {

        private final Context mContext;
        private View mAnchor;
        private int mOffsetX;
        private int mOffsetY;
        private boolean mShadow = true;
        private boolean mDismissOnBack = true;
        private boolean mDismissOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder hasShadowBg(boolean shadow) {
            mShadow = shadow;
            return this;
        }

        public Builder offsetX(int offsetX) {
            mOffsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            mOffsetY = offsetY;
            return this;
        }

        public Builder atView(View anchor) {
            mAnchor = anchor;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            mDismissOnBack = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            mDismissOnTouchOutside = dismiss;
            return this;
        }

        /** One row per item, with the icon of the same index when iconIds has one; a tap closes it and reports. */
        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            BasePopupView[] popup = new BasePopupView[1];
            for (int i = 0; i < data.length; i++) {
                TextView item = text(data[i], 15);
                if (iconIds != null && i < iconIds.length && iconIds[i] != 0) {
                    item.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                    item.setCompoundDrawablePadding(dp(8));
                }
                int position = i;
                item.setOnClickListener(v -> {
                    popup[0].dismiss();
                    if (listener != null) {
                        listener.onSelect(position, data[position]);
                    }
                });
                list.addView(item);
            }
            popup[0] = popup(list, mAnchor);
            return popup[0];
        }

        /**
         * A title, a message, an input box and cancel / confirm buttons. Confirm hands on the text and
         * leaves the popup open (the listener dismisses it); cancel closes it. Only the built-in layout
         * is supported (bindLayoutId 0).
         */
        public BasePopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence inputContent,
                                            CharSequence hint, OnInputConfirmListener confirmListener,
                                            OnCancelListener cancelListener, int bindLayoutId) {
            // bindLayoutId is ignored here, so the popup always uses the layout built below, while
            // XPopup inflates a non-zero bindLayoutId as the popup's own layout.
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setMinimumWidth(dp(280));
            TextView titleView = text(title, 17);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);
            if (!TextUtils.isEmpty(content)) {
                layout.addView(text(content, 14));
            }
            EditText input = new EditText(mContext);
            input.setText(inputContent);
            input.setHint(hint);
            input.setSingleLine(true);
            layout.addView(input);
            LinearLayout buttons = new LinearLayout(mContext);
            TextView cancel = text("取消", 15);
            TextView confirm = text("确定", 15);
            cancel.setGravity(Gravity.CENTER);
            confirm.setGravity(Gravity.CENTER);
            confirm.setTextColor(0xFF3D7EFF);
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(48), 1));
            buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(48), 1));
            layout.addView(buttons);
            BasePopupView popup = popup(layout, null);
            cancel.setOnClickListener(v -> {
                popup.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            });
            confirm.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onConfirm(input.getText().toString());
                }
            });
            return popup;
        }

        private BasePopupView popup(View content, View anchor) {
            return new BasePopupView(mContext, content, anchor, mOffsetX, mOffsetY, mShadow, mDismissOnBack,
                    mDismissOnTouchOutside);
        }

        private TextView text(CharSequence value, int sizeSp) {
            TextView view = new TextView(mContext);
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(0xFF333333);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(dp(16), dp(12), dp(16), dp(12));
            return view;
        }

        private int dp(int value) {
            return Math.round(value * mContext.getResources().getDisplayMetrics().density);
        }
    }
}

/*
 * Builds a small dialog from the hint_dialog layout that shows one icon and one message with the
 * toast animation style. The builder looks up both views once in its constructor, and the two
 * setters write straight into them and return the builder for chaining.
 */
package com.seltarel.oa.ui.function.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;

import app.ui.common.ResourceIdConstants;

/**
 * A short notice: an icon and a message, closed by the caller.
 */
public final class HintDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final ImageView mIconView;
        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.hint_dialog);
            setAnimStyle(ResourceIdConstants.ANIM_TOAST);
            // No click listener is registered and the dialog is not cancelable, so only a dismiss
            // from the caller closes it.
            setCancelable(false);
            mIconView = findViewById(R.id.iv_hint_icon);
            mMessageView = findViewById(R.id.tv_hint_message);
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessageView.setText(message);
            return this;
        }
    }
}

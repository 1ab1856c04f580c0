/*
 * Builds the dialog from the message_dialog layout with the dialog animation style. The
 * constructor looks up the four text views once and sends clicks on the confirm and cancel views
 * to onClick. The setters fill those views and store a single DialogCallback, and each returns the
 * builder so calls can be chained.
 */
package com.seltarel.oa.ui.function.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;

import app.ui.common.ResourceIdConstants;
import listener.DialogCallback;

/**
 * A title, a message, and confirm and cancel buttons. Either button closes the dialog and then
 * tells the listener.
 */
public final class MessageDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mConfirmView;
        private final TextView mCancelView;
        private DialogCallback mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.message_dialog);
            setAnimStyle(ResourceIdConstants.ANIM_DIALOG);
            mTitleView = findViewById(R.id.tv_ui_title);
            mMessageView = findViewById(R.id.tv_ui_message);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            // Only these two views get click handling; the title and message are not clickable.
            setOnClickListener(mConfirmView, mCancelView);
        }

        /** An empty title hides the title line. */
        public Builder setTitle(CharSequence title) {
            mTitleView.setText(title);
            // A later non-empty title shows the line again, so visibility follows the latest call,
            // and null counts as empty.
            mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessageView.setText(message);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        /**
         * Resolves the string now and delegates to the CharSequence overload, while setCancel
         * passes its id straight to TextView.setText.
         */
        public Builder setConfirm(@StringRes int id) {
            return setConfirm(getContext().getString(id));
        }

        public Builder setCancel(@StringRes int id) {
            mCancelView.setText(id);
            return this;
        }

        public Builder setListener(DialogCallback listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Dismissal happens even without a listener, so with no callback set both buttons
            // simply close the dialog.
            dismiss();
            if (mListener == null) {
                return;
            }
            if (view == mConfirmView) {
                mListener.onConfirm(getDialog());
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }
}

/*
 * Builds the update notice from the update_dialog layout. setVersion, setDesc and setUrl fill its
 * fields, and setMust switches between an optional and a forced update by hiding the close icon
 * and turning off cancelling. onClick reads mMust and mUrl when the click happens, so the setters
 * may be called in any order before the user taps.
 */
package com.seltarel.oa.ui.function.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;

import app.ui.common.ResourceIdConstants;

/**
 * Tells of a newer version: its name and what changed. Update opens the package's download
 * address; a forced update cannot be closed.
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final TextView mNameView;
        private final TextView mContentView;
        private final TextView mUpdateView;
        private final View mCloseView;
        /**
         * When true, the update button leaves the dialog open and the close icon is hidden, so no
         * click handled here closes it.
         */
        private boolean mMust;
        private String mUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.update_dialog);
            setAnimStyle(ResourceIdConstants.ANIM_DIALOG);
            mNameView = findViewById(R.id.tv_update_name);
            mContentView = findViewById(R.id.tv_update_content);
            mUpdateView = findViewById(R.id.tv_update_update);
            mCloseView = findViewById(R.id.iv_update_close);
            setOnClickListener(mUpdateView, mCloseView);
        }

        public Builder setVersion(String version) {
            mNameView.setText(version);
            return this;
        }

        public Builder setMust(boolean must) {
            mMust = must;
            mCloseView.setVisibility(must ? View.GONE : View.VISIBLE);
            // Calling setMust(false) after setMust(true) restores both the close icon and
            // cancelling.
            setCancelable(!must);
            return this;
        }

        public Builder setDesc(String desc) {
            mContentView.setText(desc);
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            } else if (view == mUpdateView && !TextUtils.isEmpty(mUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                // NEW_TASK lets the activity start even when the builder's context is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                if (!mMust) {
                    dismiss();
                }
            }
        }
    }
}

/*
 * Builds a non-cancelable agreement dialog whose card is sized from the screen and whose three
 * clickable views report the user's choice to an AgreementListener. The constructor inflates the
 * layout, sizes the card and registers the clicks, and setClickListener supplies the listener that
 * onClick reads later.
 */
package com.seltarel.oa.ui.function.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;

import app.util.CommonUtils;

import app.ui.common.ResourceIdConstants;

import listener.AgreementListener;

public final class AgreementDialog {
public static final class Builder extends BaseDialog.Builder<Builder> {
    private AgreementListener clickListener;

    public Builder(Context context) {
        super(context);
        setContentView(R.layout.agreement_dialog);
        setAnimStyle(ResourceIdConstants.ANIM_DIALOG);
        // Back presses and outside touches cannot close the dialog, so it only closes through the
        // agree or exit views, and only when a listener has been set.
        setCancelable(false);
        FrameLayout layout = (CardView) findViewById(R.id.agreement_card);
        // The card takes 80% of the screen width and 65% of the screen height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (CommonUtils.getSystemScreenWidth() * 0.8), (int) (CommonUtils.getSystemScreenHeight() * 0.65));
        params.gravity = 17;
        layout.setLayoutParams(params);
        setOnClickListener(R.id.tv_exit_app, R.id.tv_agreed_agreement, R.id.ll_view_complete);
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        // Agree and exit dismiss the dialog before calling the listener. The view-complete link
        // calls onPrivacyPolicy and leaves the dialog open. Any other id does nothing.
        int id = view.getId();
        if (id != R.id.ll_view_complete) {
            if (id != R.id.tv_agreed_agreement) {
                if (id == R.id.tv_exit_app) {
                    AgreementListener agreementListener = this.clickListener;
                    // With no listener the exit tap is ignored and the dialog stays on screen.
                    if (agreementListener != null) {
                        dismiss();
                        agreementListener.onDisagree();
                        return;
                    }
                    return;
                }
                return;
            } else if (this.clickListener != null) {
                dismiss();
                this.clickListener.onAgree();
                return;
            } else {
                return;
            }
        }
        AgreementListener agreementListener2 = this.clickListener;
        if (agreementListener2 != null) {
            agreementListener2.onPrivacyPolicy();
        }
    }

    public Builder setClickListener(AgreementListener agreementListener) {
        this.clickListener = agreementListener;
        return this;
    }
}
}

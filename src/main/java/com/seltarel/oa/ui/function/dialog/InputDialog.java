/*
 * Shows a dialog with a title, one text field, a close icon and a confirm button, and hands the
 * typed text to a listener. The constructor inflates the layout and routes clicks on both buttons
 * to onClick. The setters change the labels, the button background and the stored listener. onShow
 * asks for the soft keyboard after a short delay. On confirm, the listener gets the dialog and the
 * field's current text.
 */
package com.seltarel.oa.ui.function.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;

import app.ui.common.ResourceIdConstants;

import listener.CollectionUtils;

import aop.SingleClick;

public final class InputDialog {
/**
 * 输入弹出
 */
public static final class Builder extends BaseDialog.Builder<Builder> implements BaseDialog.OnDialogShowListener {

    private CollectionUtils mListener;
    private EditText editText;
    private boolean mAutoDismiss =  true;
    private ImageView ivClose;
    private TextView inputConfirm,tvSingleTitle;

    /**
     * The layout is inflated first because the findViewById lookups below depend on it.
     * Registering ivClose and inputConfirm sends both of their clicks to onClick.
     */
    public Builder(Context context) {
        super(context);

        setContentView(R.layout.input_dialog);
        setAnimStyle(ResourceIdConstants.ANIM_DIALOG);

        ivClose = findViewById(R.id.iv_input_close);
        inputConfirm = findViewById(R.id.tv_input_confirm);
        tvSingleTitle = findViewById(R.id.tv_single_title);
        editText = findViewById(R.id.ed_input);

        setOnClickListener(ivClose, inputConfirm);

    }

    /**
     * Flag 0 makes a plain request for the input method to open for editText. The request only
     * takes effect once the field's window is visible.
     */
    private void showKeyboard() {
        InputMethodManager imm = getSystemService(InputMethodManager.class);
        imm.showSoftInput(editText, 0);
    }
    public Builder setConfirmBackground(int drawbleId) {
        inputConfirm.setBackgroundResource(drawbleId);
        return this;
    }

    public Builder setConfirmText(String confirmText) {
        inputConfirm.setText(confirmText);
        return this;
    }

    public Builder setSingleTitle(String title) {
        tvSingleTitle.setText(title);
        return this;
    }


    public Builder setOnInputListener( CollectionUtils listener) {
        mListener = listener;
        return this;
    }

    /**
     * The 500 ms delay means the keyboard is requested after the dialog window has appeared, not
     * while it is still attaching.
     */
    @Override
    public void onShow(BaseDialog dialog) {
        // 等弹窗显示后再弹出软键盘
        postDelayed(() -> showKeyboard(), 500);
    }
    /**
     * mAutoDismiss is true and never reassigned, so any click closes the dialog before the
     * listener runs. Confirm passes the text as a String, which is empty if nothing was typed.
     */
    @SingleClick
    @Override
    public void onClick(View v) {


        if (mAutoDismiss) {
            dismiss();
        }
        if (v == ivClose) {
            dismiss();
        } else if (v == inputConfirm) {
            if (mListener != null) {
                mListener.onConfirm(getDialog(), editText.getText().toString());
            }
        }
    }

}
}

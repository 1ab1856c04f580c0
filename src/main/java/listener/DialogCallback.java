package listener;

import com.seltarel.base.BaseDialog;

/**
 * The answer of a confirm/cancel message dialog.
 */
public interface DialogCallback {
    void onConfirm(BaseDialog dialog);

    default void onCancel(BaseDialog dialog) {
    }
}

package listener;

import com.seltarel.base.BaseDialog;

/**
 * Buttons of MessageDialog.
 */
public interface DialogCallback {
    void onConfirm(BaseDialog dialog);

    /**
     * Empty by default, so an implementer need only handle confirm.
     */
    default void onCancel(BaseDialog dialog) {
    }
}

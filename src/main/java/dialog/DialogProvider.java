package dialog;

import android.app.Dialog;

/**
 * A screen as its presenter sees it: the loading dialog to show while a request runs, and the
 * call that ends it.
 */
public interface DialogProvider {
    Dialog getDialog();

    void onDismiss();
}

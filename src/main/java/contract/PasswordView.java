/*
 * Reports a password change's success message, or an error message.
 */
package contract;

import dialog.DialogProvider;

/** Change password (PasswordPresenter). */
public interface PasswordView extends DialogProvider {
    void onUpdateSuccess(String message);

    void showError(String message);
}

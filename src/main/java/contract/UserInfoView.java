package contract;

import dialog.DialogProvider;

/** Profile (UserPresenter): log out and avatar upload. */
public interface UserInfoView extends DialogProvider {
    void onLogoutSuccess();

    /** Logging out failed. */
    void showError(String message);

    void updateHeadUrl(String headUrl);

    /** Uploading the avatar failed. */
    void showFailure(String message);
}

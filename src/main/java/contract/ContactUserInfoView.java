package contract;

import com.seltarel.oa.bean.LoginInfoDto;

import app.model.GroupInfo;
import dialog.DialogProvider;

/** Contact card (SessionPresenter). */
public interface ContactUserInfoView extends DialogProvider {
    /** The 1:1 session exists; its id is in the GroupInfo. */
    void onSessionCreated(GroupInfo info);

    /** Building the session failed. */
    void showError(String message, int code);

    void showUserInfo(LoginInfoDto user);

    /** Loading the user failed. */
    void showWarning(String message, int code);
}

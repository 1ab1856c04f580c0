package contract;

import java.util.List;

import app.contact.GroupSessionDetail;
import dialog.DialogProvider;

/** Group settings (ConversationPresenter). */
public interface ConversationView extends DialogProvider {
    void onModifyNameSuccess(boolean success);

    /** Do-not-disturb is now on (true) or off. */
    void onIgnoreResult(boolean disturbed);

    void showMessage(String message, int code);

    void showMemberList(List<GroupSessionDetail> members);
}

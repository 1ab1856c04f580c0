/*
 * Receives the contact list as ChatMember items, or a message with a numeric code.
 */
package contract;

import java.util.List;

import app.contact.ChatMember;
import dialog.DialogProvider;

/** All contacts (UserListPresenter). */
public interface ContactView extends DialogProvider {
    void showContacts(List<ChatMember> members);

    void showMessage(String message, int code);
}

package contract;

import java.util.List;

import app.model.MessageItem;
import dialog.DialogProvider;

/** Chat room sending (ChatMessagePresenter). */
public interface ChatMessageView extends DialogProvider {
    /** The server's copy of a sent message, for the row at position. */
    void updateMessageAt(MessageItem message, int position, int tryErrorSend);

    /** Sending failed with this message and code; callUserIds are the message's mentions. */
    void onSendStatusChanged(String message, int code, int position, int tryErrorSend, List<String> callUserIds);
}

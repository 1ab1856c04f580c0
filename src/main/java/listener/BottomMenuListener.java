package listener;

import com.seltarel.base.BaseDialog;

/**
 * Result of the message-list filter (BottomMenuDialog): the chosen urgency level, message type and
 * message status ids, "" for a group with nothing chosen.
 */
public interface BottomMenuListener {
    void onSelected(BaseDialog dialog, String urgentLevel, String msgType, String msgSts);
}

/*
 * Wraps one MessageItem in the public chatModel field, assigned by the constructor.
 */
package com.seltarel.oa.bean.event;

import app.model.MessageItem;

public class InsertSendChatData {
    public MessageItem chatModel;

    public InsertSendChatData(MessageItem chatModel) {
        this.chatModel = chatModel;
    }
}

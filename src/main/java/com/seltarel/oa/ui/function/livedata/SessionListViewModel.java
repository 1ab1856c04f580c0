/*
 * Exposes LiveData for a session list entry, an unread count and two message events. The entry and
 * the count belong to each instance, while the two SingleLiveEvent fields are static and shared.
 */
package com.seltarel.oa.ui.function.livedata;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

import app.model.MessageItem;
import app.model.SessionListEntry;

public class SessionListViewModel extends ViewModel {
    private MutableLiveData<SessionListEntry> mutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> unReadLiveData = new MutableLiveData<>();
    /**
     * Static, so every instance returns this same event, and a value set through one view model
     * reaches observers registered through another.
     */
    private static SingleLiveEvent<HashMap<Long, MessageItem>> sendChatModel = new SingleLiveEvent<>();
    private static SingleLiveEvent<MessageItem> sendMessageChatModel = new SingleLiveEvent<>();

    public MutableLiveData<SessionListEntry> getMutableLiveData() {
        return mutableLiveData;
    }

    public SingleLiveEvent<HashMap<Long, MessageItem>> getSendChatModel() {
        return sendChatModel;
    }

    public SingleLiveEvent<MessageItem> getSendMessageChatModel() {
        return sendMessageChatModel;
    }
    public MutableLiveData<Integer> getUnReadLiveData() {
        return unReadLiveData;
    }

}

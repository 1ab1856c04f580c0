/*
 * Hands out one lazily created SingleLiveEvent of Long sets, kept in a static field so every
 * instance of this view model shares the same event.
 */
package com.seltarel.oa.ui.function.livedata;

import androidx.lifecycle.ViewModel;

import java.util.HashSet;

public class ChatRoomViewModel extends ViewModel {

    private static SingleLiveEvent<HashSet<Long>> addSessionRoom;

    public SingleLiveEvent<HashSet<Long>> getAddSessionRoom() {
        if (null == addSessionRoom) {
            addSessionRoom = new SingleLiveEvent<>();
        }
        return addSessionRoom;
    }
}

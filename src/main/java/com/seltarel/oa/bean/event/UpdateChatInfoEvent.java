/*
 * Carries one of three updates, chosen by constructor: a general update flag, a new group name, or
 * an ignore-setting change with its current value. Fields belonging to the other two stay false or
 * null.
 */
package com.seltarel.oa.bean.event;

public class UpdateChatInfoEvent {
    public boolean isUpdate;
    public boolean isEditGroupName;
    public String groupName;

    public boolean isEditIgnore;
    public boolean currentIgnore;

    public UpdateChatInfoEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public UpdateChatInfoEvent(boolean isEditGroupName, String groupName) {
        this.isEditGroupName = isEditGroupName;
        this.groupName = groupName;
    }

    /**
     * A literal null as the second argument cannot be a boolean, so it selects the String
     * constructor above.
     */
    public UpdateChatInfoEvent(boolean isEditIgnore, boolean currentIgnore) {
        this.isEditIgnore = isEditIgnore;
        this.currentIgnore = currentIgnore;
    }
}

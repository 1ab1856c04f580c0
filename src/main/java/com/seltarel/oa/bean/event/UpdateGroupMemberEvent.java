/*
 * Carries a single update flag assigned by its constructor.
 */
package com.seltarel.oa.bean.event;

public class UpdateGroupMemberEvent {
    public boolean isUpdate;

    public UpdateGroupMemberEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}

/*
 * Holds one boolean refresh flag assigned in its constructor.
 */
package com.seltarel.oa.bean.event;

public class EventRecordRefresh {
    public boolean refresh;

    public EventRecordRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

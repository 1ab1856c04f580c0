/*
 * Carries a single refresh flag assigned by its only constructor.
 */
package com.seltarel.oa.bean.event;

public class EventMessageRefresh {
    public boolean refresh;

    public EventMessageRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

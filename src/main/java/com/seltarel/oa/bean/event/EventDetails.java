/*
 * Carries a single refresh flag, set by the constructor and publicly writable.
 */
package com.seltarel.oa.bean.event;

public class EventDetails {
    public boolean refresh;

    public EventDetails(boolean refresh) {
        this.refresh = refresh;
    }
}

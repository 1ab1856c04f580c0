/*
 * Carries a count, held as a String, set by the constructor.
 */
package com.seltarel.oa.bean.event;

public class EventRecord {
    public String count;

    public EventRecord(String count) {
        this.count = count;
    }
}

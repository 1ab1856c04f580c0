/*
 * Carries a single refresh flag assigned by its constructor.
 */
package com.seltarel.oa.bean.event;

public class WorkRefresh {
    public boolean refresh;

    public WorkRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

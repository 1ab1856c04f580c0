/*
 * Carries a single refresh flag stored by its only constructor.
 */
package com.seltarel.oa.bean.event;

public class OpenRecordRefresh {
    public boolean refresh;

    public OpenRecordRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

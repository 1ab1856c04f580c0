/*
 * Carries one of four requests, picked by the constructor used: refresh, clear a session, new
 * group head URL, or new group name. Each constructor sets only its own fields and the rest stay
 * false or null, so new QueryData(true, 7L) leaves refresh false and groupHeadUrl null.
 */
package com.seltarel.oa.bean.event;

public class QueryData {
    public boolean refresh;
    public boolean isClear;
    public Long groupSessionId;
    public boolean isEditGroupHead;
    public String groupHeadUrl;
    public boolean isEditGroupName;
    public String groupName;

    public QueryData(boolean refresh) {
        this.refresh = refresh;
    }

    public QueryData(boolean isClear, Long groupSessionId) {
        this.isClear = isClear;
        this.groupSessionId = groupSessionId;
    }

    public QueryData(boolean isEditGroupHead, Long groupSessionId, String groupHeadUrl) {
        this.isEditGroupHead = isEditGroupHead;
        this.groupSessionId = groupSessionId;
        this.groupHeadUrl = groupHeadUrl;
    }

    // 最后的参数仅用于区分重载
    public QueryData(boolean isEditGroupName, Long groupSessionId, String groupName, boolean editName) {
        // The fourth argument is never read, so the first argument alone decides isEditGroupName.
        this.isEditGroupName = isEditGroupName;
        this.groupSessionId = groupSessionId;
        this.groupName = groupName;
    }
}

/*
 * Pairs a change flag with a list of chosen strings; the constructor keeps the given list
 * reference rather than a copy.
 */
package com.seltarel.oa.bean.event;

import java.util.ArrayList;

public class EventGroupMemberSearch {
    public boolean isChange;
    public ArrayList<String> chooseList;

    public EventGroupMemberSearch(boolean isChange, ArrayList<String> chooseList) {
        this.isChange = isChange;
        this.chooseList = chooseList;
    }
}

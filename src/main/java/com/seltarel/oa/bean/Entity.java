/*
 * Pairs a left title with a list of right-side strings; the getters return empty values instead of
 * null.
 */
package com.seltarel.oa.bean;

import java.util.ArrayList;
import java.util.List;

public class Entity {
    private String leftTitle;
    private List<String> rightDatas;

    public String getLeftTitle() {
        return leftTitle == null ? "" : leftTitle;
    }

    public List<String> getRightDatas() {
        // The empty list is new on each call and is not stored, so items added to it are lost.
        return rightDatas == null ? new ArrayList<>() : rightDatas;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public void setRightDatas(List<String> rightDatas) {
        this.rightDatas = rightDatas;
    }
}

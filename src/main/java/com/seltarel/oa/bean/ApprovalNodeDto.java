/*
 * Carries one approval node's id, display name, avatar and approval type, whether it is selected,
 * a selection count, and a list of DepUserVos in selfChoiceUsers. The fields are public and also
 * exposed through getters and setters, so both paths read and write the same storage.
 */
package com.seltarel.oa.bean;

import java.util.ArrayList;

public class ApprovalNodeDto {

    public String id = "";
    public String name = "";
    public String headImg = "";
    public String oaApproveType = "";
    /**
     * Starts unselected, with a selection count of 0.
     */
    public boolean isSelect = false;
    public int selectNumber = 0;
    public ArrayList<DepUserVos> getSelfChoiceUsers() {
        return selfChoiceUsers;
    }

    public void setSelfChoiceUsers(ArrayList<DepUserVos> selfChoiceUsers) {
        this.selfChoiceUsers = selfChoiceUsers;
    }

    /**
     * Has no initial list, so getSelfChoiceUsers returns null until it is set.
     */
    public ArrayList<DepUserVos> selfChoiceUsers;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getOaApproveType() {
        return oaApproveType;
    }

    public void setOaApproveType(String oaApproveType) {
        this.oaApproveType = oaApproveType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Writes the public isSelect field, which isSelect() also returns.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getSelectNumber() {
        return selectNumber;
    }

    public void setSelectNumber(int selectNumber) {
        this.selectNumber = selectNumber;
    }
}

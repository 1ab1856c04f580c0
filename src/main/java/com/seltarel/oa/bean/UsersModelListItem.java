/*
 * Holds one approver entry for an approval node of a new application, together with how that node
 * picks its approvers and a list of users chosen for it. It is passed between Android components
 * as a Parcelable. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them, and CREATOR rebuilds the object through that constructor.
 */
package com.seltarel.oa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One approver shown in an approval node of a new application; type 2 is the add button, 1 the
 * "look all" entry.
 */
public class UsersModelListItem implements Parcelable {
    /**
     * Boxed so that the id can be absent; writeValue and readValue carry a null through the
     * parcel, which writeInt could not.
     */
    private Integer id;
    private String name;
    private String headImg;
    private boolean delete;
    private int type;
    private String oaApproveType;
    private String approveUserType;
    private String selfChoiceType;
    private String selfChoiceNumber;
    private String copyUserSelfChoice;
    private ArrayList<DepUserVos> selfChoiceUsers;

    public UsersModelListItem() {
    }

    /**
     * Reads each field in the same order and with the same kind of call as writeToParcel. Adding,
     * removing or reordering a field on only one side shifts every later read onto the wrong data.
     */
    protected UsersModelListItem(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        headImg = in.readString();
        // The boolean travels as a byte: the 1 written for true reads back as true, and 0 reads
        // back as false.
        delete = in.readByte() != 0;
        type = in.readInt();
        oaApproveType = in.readString();
        approveUserType = in.readString();
        selfChoiceType = in.readString();
        selfChoiceNumber = in.readString();
        copyUserSelfChoice = in.readString();
        // Each DepUserVos is rebuilt through its own CREATOR. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        selfChoiceUsers = in.createTypedArrayList(DepUserVos.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(headImg);
        dest.writeByte((byte) (delete ? 1 : 0));
        dest.writeInt(type);
        dest.writeString(oaApproveType);
        dest.writeString(approveUserType);
        dest.writeString(selfChoiceType);
        dest.writeString(selfChoiceNumber);
        dest.writeString(copyUserSelfChoice);
        dest.writeTypedList(selfChoiceUsers);
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcel looks up this public static field by the name CREATOR when it unmarshals the class,
     * so the field must keep that name.
     */
    public static final Creator<UsersModelListItem> CREATOR = new Creator<UsersModelListItem>() {
        @Override
        public UsersModelListItem createFromParcel(Parcel in) {
            return new UsersModelListItem(in);
        }

        @Override
        public UsersModelListItem[] newArray(int size) {
            return new UsersModelListItem[size];
        }
    };

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getOaApproveType() { return oaApproveType; }
    public void setOaApproveType(String oaApproveType) { this.oaApproveType = oaApproveType; }
    public String getApproveUserType() { return approveUserType; }
    public void setApproveUserType(String approveUserType) { this.approveUserType = approveUserType; }
    public String getSelfChoiceType() { return selfChoiceType; }
    public void setSelfChoiceType(String selfChoiceType) { this.selfChoiceType = selfChoiceType; }
    public String getSelfChoiceNumber() { return selfChoiceNumber; }
    public void setSelfChoiceNumber(String selfChoiceNumber) { this.selfChoiceNumber = selfChoiceNumber; }
    public String getCopyUserSelfChoice() { return copyUserSelfChoice; }
    public void setCopyUserSelfChoice(String copyUserSelfChoice) { this.copyUserSelfChoice = copyUserSelfChoice; }
    public ArrayList<DepUserVos> getSelfChoiceUsers() { return selfChoiceUsers; }
    public void setSelfChoiceUsers(ArrayList<DepUserVos> selfChoiceUsers) { this.selfChoiceUsers = selfChoiceUsers; }
}

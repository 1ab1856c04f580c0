/*
 * Bundles the identifiers, status strings and flags of one approval application or message so they
 * can be handed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor form a matched pair: both walk the same twelve fields in the same order, and CREATOR
 * rebuilds objects through that constructor. The accessors store and return values unchanged, with
 * no validation.
 */
package com.seltarel.oa.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OaApplyParam implements Parcelable {
    /**
     * Only this field and the three msg fields start as empty strings; the other five string
     * fields stay null until a setter or the Parcel constructor fills them, and the three ints
     * start at 0.
     */
    private String oaApplyId = "";
    private String oaApproveId;
    private String approveUserId;
    private String approveSts;
    private String approveUserRankId;
    private int detailsType;
    private String msgTitle;
    private String msgSts = "";
    private String msgType = "";
    private String msgId = "";
    private int forwarding = 0;
    private int origin = 0;

    public OaApplyParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: the Parcel constructor reads by position, so inserting,
        // removing or reordering a line here without the same change there makes later fields read
        // the wrong data.
        dest.writeString(this.oaApplyId);
        dest.writeString(this.oaApproveId);
        dest.writeString(this.approveUserId);
        dest.writeString(this.approveSts);
        dest.writeString(this.approveUserRankId);
        // An int sits between strings here; reading it with readString, or moving it, would
        // misalign every field after it.
        dest.writeInt(this.detailsType);
        dest.writeString(this.msgTitle);
        dest.writeString(this.msgSts);
        dest.writeString(this.msgType);
        dest.writeString(this.msgId);
        dest.writeInt(this.forwarding);
        dest.writeInt(this.origin);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a string written as null comes back as null,
     * replacing the empty-string defaults.
     */
    public OaApplyParam(Parcel in) {
        this.oaApplyId = in.readString();
        this.oaApproveId = in.readString();
        this.approveUserId = in.readString();
        this.approveSts = in.readString();
        this.approveUserRankId = in.readString();
        this.detailsType = in.readInt();
        this.msgTitle = in.readString();
        this.msgSts = in.readString();
        this.msgType = in.readString();
        this.msgId = in.readString();
        this.forwarding = in.readInt();
        this.origin = in.readInt();
    }

    /**
     * Android finds this public static field by name when unmarshalling; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<OaApplyParam> CREATOR = new Creator<OaApplyParam>() {
        @Override
        public OaApplyParam createFromParcel(Parcel source) {
            return new OaApplyParam(source);
        }

        @Override
        public OaApplyParam[] newArray(int size) {
            return new OaApplyParam[size];
        }
    };

    /**
     * Getters return the stored reference as is, so a string field without a default can be null.
     */
    public String getApproveSts() {
        return approveSts;
    }

    public String getApproveUserId() {
        return approveUserId;
    }

    public String getApproveUserRankId() {
        return approveUserRankId;
    }

    public int getDetailsType() {
        return detailsType;
    }

    public int getForwarding() {
        return forwarding;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgSts() {
        return msgSts;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getOaApplyId() {
        return oaApplyId;
    }

    public String getOaApproveId() {
        return oaApproveId;
    }

    public int getOrigin() {
        return origin;
    }

    public void setApproveSts(String approveSts) {
        this.approveSts = approveSts;
    }

    public void setApproveUserId(String approveUserId) {
        this.approveUserId = approveUserId;
    }

    public void setApproveUserRankId(String approveUserRankId) {
        this.approveUserRankId = approveUserRankId;
    }

    public void setDetailsType(int detailsType) {
        this.detailsType = detailsType;
    }

    public void setForwarding(int forwarding) {
        this.forwarding = forwarding;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgSts(String msgSts) {
        this.msgSts = msgSts;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setOaApplyId(String oaApplyId) {
        this.oaApplyId = oaApplyId;
    }

    public void setOaApproveId(String oaApproveId) {
        this.oaApproveId = oaApproveId;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
}

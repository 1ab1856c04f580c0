/*
 * Holds the routing and display data for one group conversation (sender and recipient ids,
 * recipient name and avatar, session id, conversation type, session name and group url) and passes
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * list the fields in the same order and with the same types, because a Parcel carries values only
 * and no field names. CREATOR connects the two for the framework. fromUserId and the three
 * recipient fields start as empty strings, and the rest start as null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable {

    public String getConversationType(){
        return conversationType;
    }

    public String getFromUserId(){
        return fromUserId;
    }

    public String getGroupUrl(){
        return groupUrl;
    }

    public Long getSessionId(){
        return sessionId;
    }

    public String getSessionName(){
        return sessionName;
    }

    public String getToUserId(){
        return toUserId;
    }

    public void setConversationType(String conversationType){
        this.conversationType =  conversationType;
    }

    public void setFromUserId(String fromUserId){
        this.fromUserId =  fromUserId;
    }

    public void setGroupUrl(String groupUrl){
        this.groupUrl =  groupUrl;
    }

    public void setSessionId(Long sessionId){
        this.sessionId =  sessionId;
    }

    public void setSessionName(String sessionName){
        this.sessionName =  sessionName;
    }

    public void setToUserHead(String toUserHead){
        this.toUserHead =  toUserHead;
    }

    public void setToUserId(String toUserId){
        this.toUserId =  toUserId;
    }

    public void setToUserName(String toUserName){
        this.toUserName =  toUserName;
    }

    private String fromUserId = "";

    private String toUserId = "";
    private String toUserName = "";
    private String toUserHead = "";
    private Long sessionId;

    private String conversationType;

    private String sessionName;
    private String groupUrl;

    public GroupInfo() {
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents, such as file descriptors, in the flattened form.
        return 0;
    }

    /**
     * Write object data
     *
     *
     @param dest Parcel
     *
     @param flags flag
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromUserId);
        dest.writeString(toUserId);
        dest.writeString(toUserName);
        dest.writeString(toUserHead);
        // writeLong unboxes sessionId, so it must be set before the object is parcelled; a null
        // value fails here.
        dest.writeLong(sessionId);
        dest.writeString(conversationType);
        dest.writeString(sessionName);
        dest.writeString(groupUrl);
    }

    /**
     * Define the parcelable object
     */
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            // Called by the framework on the receiving side; it delegates to the Parcel
            // constructor below.
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    /**
     * Read object data
     *
     *
     @param in Parcel
     */
    public GroupInfo(Parcel in) {
        fromUserId = in.readString();
        toUserId = in.readString();
        toUserName = in.readString();
        toUserHead = in.readString();
        // readLong yields a primitive, so after unparcelling sessionId is never null.
        sessionId = in.readLong();
        conversationType = in.readString();
        sessionName = in.readString();
        groupUrl = in.readString();
    }

}

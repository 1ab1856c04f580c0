/*
 * Holds one chat message together with the display data of its conversation: sender and recipient
 * ids, content, read and send state, media size and file details, thumbnail and video image urls,
 * and session fields. An instance is built either by the full constructor, which sets every field
 * from its arguments, or by the no-arg constructor followed by setters, and it is read through
 * getters. Gson maps sessionId to the JSON name conversationId. Two accessors do more than copy a
 * field: setMessageContent transforms the text before storing it, and getCallStr turns a missing
 * value into an empty string.
 */
package app.model;

import app.util.CommonUtils;
import com.google.gson.annotations.SerializedName;

public class MessageItem
{

    /**
     * Arguments are taken by position and stored without checks or defaults, so a null argument
     * replaces the field's declared initial value. messageContent is stored as given here and does
     * not go through the helper that setMessageContent applies.
     */
    public MessageItem(Long id, int itemType, String conversationType, String addTIme, String messageType, String fromUserId, String isRead, String toUserId, String messageContent, int duration, int thumWidth, int thumHight, String fileName, String fileSize, String localFilePath, String headImageUrl, String name, Long sessionId, String receiveLastContent, String dateTimeStr, String videoImgUrl, String videoImgLocalUrl, String pictureThumUrl, int sendDataStatus, String convPictureUrl, String convName, String sessionType, String callStr){
        this.id =  id;
        this.itemType =  itemType;
        this.conversationType =  conversationType;
        this.addTime =  addTIme;
        this.messageType =  messageType;
        this.fromUserId =  fromUserId;
        this.isRead =  isRead;
        this.toUserId =  toUserId;
        this.messageContent =  messageContent;
        this.duration =  duration;
        this.thumWidth =  thumWidth;
        this.thumHight =  thumHight;
        this.fileName =  fileName;
        this.fileSize =  fileSize;
        this.localFilePath =  localFilePath;
        this.headImageUrl =  headImageUrl;
        this.name =  name;
        this.sessionId =  sessionId;
        this.receiveLastContent =  receiveLastContent;
        this.dateTimeStr =  dateTimeStr;
        this.videoImgUrl =  videoImgUrl;
        this.videoImgLocalUrl =  videoImgLocalUrl;
        this.pictureThumUrl =  pictureThumUrl;
        this.sendDataStatus =  sendDataStatus;
        this.convPictureUrl =  convPictureUrl;
        this.convName =  convName;
        this.sessionType =  sessionType;
        this.callStr =  callStr;
    }

    public String getVideoImgLocalUrl(){
        return videoImgLocalUrl;
    }

    public String getVideoImgUrl(){
        return videoImgUrl;
    }

    /**
     * The parameter name differs in case from the field, but the value goes into addTime, the same
     * field the constructor fills.
     */
    public void setAddTime(String addTIme){
        this.addTime = addTIme;
    }


    public void setCallStr(String callStr){
        this.callStr =  callStr;
    }

    public void setConvName(String convName){
        this.convName =  convName;
    }

    public void setConvPictureUrl(String convPictureUrl){
        this.convPictureUrl =  convPictureUrl;
    }

    public void setConversationType(String conversationType){
        this.conversationType =  conversationType;
    }

    public void setDateTimeStr(String dateTimeStr){
        this.dateTimeStr =  dateTimeStr;
    }

    public void setDuration(int duration){
        this.duration =  duration;
    }

    public void setFileName(String fileName){
        this.fileName =  fileName;
    }

    public void setFileSize(String fileSize){
        this.fileSize =  fileSize;
    }

    public void setFromUserId(String fromUserId){
        this.fromUserId =  fromUserId;
    }

    public void setHeadImageUrl(String headImageUrl){
        this.headImageUrl =  headImageUrl;
    }

    public void setId(Long id){
        this.id =  id;
    }

    public void setIsRead(String isRead){
        this.isRead =  isRead;
    }

    public void setItemType(int itemType){
        this.itemType =  itemType;
    }

    public void setLocalFilePath(String localFilePath){
        this.localFilePath =  localFilePath;
    }

    public void setMessageContent(String messageContent){
        // Content is passed through CommonUtils.addSpacesAroundText before it is stored, so
        // getMessageContent returns the helper's result rather than the argument. Text set through
        // the constructor skips this step.
        this.messageContent = CommonUtils.addSpacesAroundText(messageContent);
    }

    public void setMessageType(String messageType){
        this.messageType =  messageType;
    }

    public void setName(String name){
        this.name =  name;
    }

    public void setPictureThumUrl(String pictureThumUrl){
        this.pictureThumUrl =  pictureThumUrl;
    }

    public void setReceiveLastContent(String receiveLastContent){
        this.receiveLastContent =  receiveLastContent;
    }

    public void setSendDataStatus(int sendDataStatus){
        this.sendDataStatus =  sendDataStatus;
    }

    public void setSessionId(Long sessionId){
        this.sessionId =  sessionId;
    }

    public void setSessionType(String sessionType){
        this.sessionType =  sessionType;
    }

    public void setThumHight(int thumHight){
        this.thumHight =  thumHight;
    }

    public String getAddTime(){
        return this.addTime;
    }

    public void setThumWidth(int thumWidth){
        this.thumWidth =  thumWidth;
    }

    public String getCallStr(){
        // Null and empty both come back as an empty string, so callers never receive null here,
        // even though the setter and the constructor can store null.
        if (callStr!= null && !callStr.isEmpty()) return callStr;else return "";
    }

    public void setToUserId(String toUserId){
        this.toUserId =  toUserId;
    }

    public String getConvName(){
        return convName;
    }

    public void setVideoImgLocalUrl(String videoImgLocalUrl){
        this.videoImgLocalUrl =  videoImgLocalUrl;
    }

    /**
     * Nullable wrapper that stays null until it is set through the constructor or setId.
     */
    private Long id;

    private int itemType;

    private String conversationType;

    private String addTime;

    private String messageType;

    private String fromUserId;

    /**
     * Read state is kept as a string, not a boolean, and is stored exactly as given.
     */
    private String isRead;

    private String toUserId;

    private String messageContent;

    /**
     * The initial values in this block (zeros, empty strings and a sendDataStatus of 1) apply only
     * to objects made with the no-arg constructor; the full constructor replaces every one of
     * them.
     */
    private int duration = 0;

    private int thumWidth = 0;

    private int thumHight = 0;

    private String fileName = "";

    private String fileSize = "";

    private String localFilePath = "";

    private String headImageUrl = "";

    private String name = "";

    /**
     * Gson reads and writes this field under the JSON key conversationId instead of its Java name;
     * the accessors still use sessionId.
     */
    @SerializedName("conversationId")
    private Long sessionId;


    private String convPictureUrl;

    private String convName;


    private String receiveLastContent = "";

    private String dateTimeStr = "";

    private String videoImgUrl = "";
    private String videoImgLocalUrl = "";
    private String pictureThumUrl;
    private String sessionType;

    private int sendDataStatus = 1;
    private String callStr;

    /**
     * Leaves each field at its declared initial value, so id, sessionId, messageContent and the
     * other fields without an initializer stay null until their setters run.
     */
    public MessageItem() {
    }

    public String getConvPictureUrl(){
        return convPictureUrl;
    }

    public void setVideoImgUrl(String videoImgUrl){
        this.videoImgUrl =  videoImgUrl;
    }

    public String getConversationType(){
        return conversationType;
    }

    public String getDateTimeStr(){
        return dateTimeStr;
    }

    public int getDuration(){
        return duration;
    }

    public String getFileName(){
        return fileName;
    }

    public String getFileSize(){
        return fileSize;
    }

    public String getFromUserId(){
        return fromUserId;
    }

    public String getHeadImageUrl(){
        return headImageUrl;
    }

    public Long getId(){
        return this.id;
    }

    public String getIsRead(){
        return isRead;
    }

    public int getItemType(){
        return itemType;
    }

    public String getLocalFilePath(){
        return localFilePath;
    }

    /**
     * Returns the stored text unchanged; it has been through the spacing helper only if it arrived
     * via setMessageContent.
     */
    public String getMessageContent(){
        return messageContent;
    }

    public String getMessageType(){
        return messageType;
    }

    public String getName(){
        return name;
    }

    public String getPictureThumUrl(){
        return pictureThumUrl;
    }

    public String getReceiveLastContent(){
        return receiveLastContent;
    }

    public int getSendDataStatus(){
        return sendDataStatus;
    }

    public Long getSessionId(){
        return sessionId;
    }

    public String getSessionType(){
        return sessionType;
    }

    public int getThumHight(){
        return thumHight;
    }

    public int getThumWidth(){
        return thumWidth;
    }

    public String getToUserId(){
        return toUserId;
    }


}

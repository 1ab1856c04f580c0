/*
 * Stores one row of the conversation list: unread count, last message text and time, conversation
 * type, name and avatar url, an ignore setting and call text. When it is linked to a greenDAO
 * DaoSession through attachDaoSession, it can lazily load that conversation's MessageItem list
 * through the session's chat DAO. attachDaoSession must run before the first getAllMessageList
 * call, or that call throws. Some fields are nullable wrappers, and their getters differ in how
 * they treat null.
 */
package app.model;

import com.seltarel.oa.db.dao.DaoSession;
import com.seltarel.oa.db.dao.SessionListModelDao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

public class SessionListEntry {

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Both DAO references are transient, so Java serialization skips them and a deserialized entry
     * stays detached until it is attached again.
     */
    private transient SessionListModelDao myDao;

    private Long id;
    private Long sessionId;
    /**
     * These initial values (msgCount "0", ignoreType 0, empty FromName and callStr, isAitUnRead
     * false) hold only for the no-arg constructor; the full constructor can overwrite them with
     * null.
     */
    private String msgCount = "0";
    private int userId;
    private int otherUserId;
    private String sessionLastMsg;
    private String sessionLastTime;
    private String conversationType;
    private String sessionHeadUrl;
    private String sessionName;
    private Integer ignoreType = 0;
    private String FromName = "";
    private Boolean isAitUnRead = false;
    private String callStr = "";

    /** Attaches the DAO session used to resolve relations. */
    public void attachDaoSession(DaoSession session) {
        this.daoSession = session;
        // A null session detaches the entry by clearing both references.
        myDao = session != null ? session.getSessionListModelDao() : null;
    }

    public SessionListEntry(Long id, Long sessionId, String msgCount, int userId, int otherUserId, String sessionLastMsg, String sessionLastTime, String conversationType, String sessionHeadUrl, String sessionName, Integer ignoreType, String FromName, Boolean isAitUnRead, String callStr){
        this.id =  id;
        this.sessionId =  sessionId;
        this.msgCount= msgCount;
        this.userId =  userId;
        this.otherUserId =  otherUserId;
        this.sessionLastMsg =  sessionLastMsg;
        this.sessionLastTime =  sessionLastTime;
        this.conversationType =  conversationType;
        this.sessionHeadUrl =  sessionHeadUrl;
        this.sessionName =  sessionName;
        this.ignoreType =  ignoreType;
        this.FromName =  FromName;
        this.isAitUnRead =  isAitUnRead;
        this.callStr =  callStr;

    }

    private List <MessageItem> allMessageList;

    public void setSessionId(Long sessionId){
        this.sessionId =  sessionId;
    }

    public void setSessionLastMsg(String sessionLastMsg){
        this.sessionLastMsg =  sessionLastMsg;
    }

    public void setSessionLastTime(String sessionLastTime){
        this.sessionLastTime =  sessionLastTime;
    }

    public void setSessionName(String sessionName){
        this.sessionName =  sessionName;
    }

    public void setUserId(int userId){
        this.userId =  userId;
    }




    /** To-many relationship, resolved on first access. */
    public List<MessageItem> getAllMessageList() {
        // Only the first successful call runs the query. The list is then cached and never reset
        // in this class, so later calls return it even if the stored messages change.
        if (allMessageList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query uses this entry's id, not sessionId, and runs outside the lock, so two
            // threads can both query; the synchronized recheck keeps only the first result.
            List <MessageItem> allMessageListNew = daoSession.getChatModelDao().queryBySessionId(id);
            synchronized (this) {
                if(allMessageList == null) {
                    allMessageList = allMessageListNew;
                }
            }
        }
        return allMessageList;
    }

    public String getCallStr(){
        return callStr;
    }

    public String getConversationType(){
        return conversationType;
    }

    public String getFromName(){
        return FromName;
    }

    public Long getId(){
        return id;
    }

    public int getIgnoreType(){
        // A null ignoreType, which the full constructor allows, reads as 0.
        return ignoreType == null? 0 : ignoreType;
    }

    public boolean isAitUnRead(){
        // Unboxes the Boolean directly and throws on null; isAitUnReadSafe returns false for that
        // case instead.
        return isAitUnRead;
    }

    public String getMsgCount(){
        return msgCount;
    }

    public int getOtherUserId(){
        return otherUserId;
    }

    public String getSessionHeadUrl(){
        return sessionHeadUrl;
    }

    public Long getSessionId(){
        return sessionId;
    }

    public String getSessionLastMsg(){
        return sessionLastMsg;
    }

    public String getSessionLastTime(){
        return sessionLastTime;
    }

    public String getSessionName(){
        return sessionName;
    }

    public int getUserId(){
        return userId;
    }

    public boolean isAitUnReadSafe(){
        return isAitUnRead != null && isAitUnRead;
    }

    public void setCallStr(String callStr){
        this.callStr =  callStr;
    }

    public void setConversationType(String conversationType){
        this.conversationType =  conversationType;
    }

    public void setFromName(String FromName){
        this.FromName =  FromName;
    }

    public void setId(Long id){
        this.id =  id;
    }

    public void setIgnoreType(int ignoreType){
        this.ignoreType =  ignoreType;
    }

    public void setAitUnRead(boolean aitUnRead){
        this.isAitUnRead =  aitUnRead;
    }

    public void setMsgCount(String msgCount){
        this.msgCount =  msgCount;
    }

    public void setOtherUserId(int otherUserId){
        this.otherUserId =  otherUserId;
    }

    public void setSessionHeadUrl(String sessionHeadUrl){
        this.sessionHeadUrl =  sessionHeadUrl;
    }

    public SessionListEntry() {
    }

}

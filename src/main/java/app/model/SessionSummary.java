/*
 * Holds a read-only summary of one conversation: its ids, unread count, last message and time,
 * name, type and head url. The only constructor sets every field once, and because there are no
 * setters the values cannot change afterwards through this class.
 */
package app.model;

public class SessionSummary {
    private Long id;
    private Long sessionId;
    /**
     * This initial value is never seen, because the only constructor always assigns msgCount,
     * including when the argument is null.
     */
    private String msgCount = "";
    private int userId;
    private int otherUserId;
    private String sessionLastMsg;
    private String sessionLastTime;
    private String name;
    private String conversationType;
    private String headUrl;



    /**
     * Arguments are stored by position without checks.
     */
    public SessionSummary(Long id, Long sessionId, String msgCount, int userId, int otherUserId, String sessionLastMsg, String sessionLastTime, String name, String conversationType, String headUrl){
        this.id =  id;
        this.sessionId =  sessionId;
        this.msgCount= msgCount;
        this.userId =  userId;
        this.otherUserId =  otherUserId;
        this.sessionLastMsg =  sessionLastMsg;
        this.sessionLastTime =  sessionLastTime;;
        this.name =  name;;
        this.conversationType =  conversationType;;
        this.headUrl =  headUrl;

    }

    public String getConversationType(){
        return conversationType;
    }

    public String getHeadUrl(){
        return headUrl;
    }

    public String getMsgCount(){
        return msgCount;
    }

    public String getName(){
        return name;
    }

    public int getOtherUserId(){
        return otherUserId;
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
}

/*
 * Wraps greenDAO access to five separate SQLite files: user info, approval shortcuts, saved form
 * values, input cache, and chat (sessions, messages, contacts). The DAOs are static fields set
 * only by the init methods, so initAllDaos (or the matching single init) must run on an instance
 * before any query or save here, or those fields are null. getInstance keeps one shared instance
 * built with the first Context passed in. Most writes query rows by key and then update them, or
 * delete and reinsert them; session methods key on session id and, where given, user id.
 */
package com.seltarel.oa.db;

import android.annotation.SuppressLint;
import com.seltarel.oa.http.server.ReleaseServer;
import android.content.Context;
import android.text.TextUtils;

import com.seltarel.oa.bean.FormValueEntity;
import com.seltarel.oa.bean.InputCacheDto;
import com.seltarel.oa.bean.UserCommonEntity;
import com.seltarel.oa.bean.UserInfoEntity;
import com.seltarel.oa.db.dao.ChatModelDao;
import com.seltarel.oa.db.dao.ContactUserDtoDao;
import com.seltarel.oa.db.dao.DaoMaster;
import com.seltarel.oa.db.dao.DaoSession;
import com.seltarel.oa.db.dao.FormValueEntityDao;
import com.seltarel.oa.db.dao.InputCacheDtoDao;
import com.seltarel.oa.db.dao.SessionListModelDao;
import com.seltarel.oa.db.dao.UserCommonEntityDao;
import com.seltarel.oa.db.dao.UserInfoEntityDao;
import com.seltarel.oa.utils.AppUtils;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.contact.ContactInfo;

import app.util.CommonUtils;
import app.util.SharedPrefsUtils;
import app.util.ThreadPoolUtils;

import app.model.MessageItem;
import app.model.SessionListEntry;

public class GreenDaoManager {

    /**
     * Holds a Context for the life of the process, hence the lint suppression; set once by
     * getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static GreenDaoManager mDbController;
    /**
     * Static DAOs shared by every instance; each stays null until its init method has run.
     */
    private static UserInfoEntityDao userInfoEntityDao;
    private static UserCommonEntityDao commonEntityDao;
    private static InputCacheDtoDao inputCacheDtoDao;
    private static FormValueEntityDao formValueEntityDao;
    private static ChatModelDao chatModelDao;
    private static SessionListModelDao sessionListModelDao;
    private static ContactUserDtoDao contactUserDtoDao;
    private Context mContext;

    public GreenDaoManager(Context context) {
        this.mContext = context;
    }

    /**
     * Lazily creates the shared instance under a class lock; later calls ignore their context
     * argument and return the first instance.
     */
    public static GreenDaoManager getInstance(Context context) {
        if (mDbController == null) {
            synchronized (GreenDaoManager.class) {
                if (mDbController == null)
                    mDbController = new GreenDaoManager(context);
            }
        }
        return mDbController;
    }

    /**
     * Static so that saveChatModelAsync can call it from a pool thread; replaces any stored row
     * with the same key.
     */
    public static void saveChatModel(MessageItem chatModel) {
        chatModelDao.insertOrReplace(chatModel);
    }

    public List<SessionListEntry> getSessionListByUser(int useId) {
        return sessionListModelDao.queryBuilder().where(SessionListModelDao.Properties.UserId.eq(useId)).build().list();
    }

    /**
     * unique() returns null when no row matches both ids and throws if more than one does.
     */
    public SessionListEntry getSessionByUserAndSessionId(int useId, Long sessionId) {
        return sessionListModelDao.queryBuilder().where(SessionListModelDao.Properties.SessionId.eq(sessionId)).where(SessionListModelDao.Properties.UserId.eq(useId)).build().unique();
    }

    /**
     * 更新
     *
     * @param chatModel
     */
    public void updateChatModel(MessageItem chatModel) {
        // The loop re-checks the id and acts on the first match only, deleting the stored row
        // before inserting the given one, so a message not already stored is not inserted here.
        Query<MessageItem> queryBuilder = chatModelDao.queryBuilder().where(ChatModelDao.Properties.Id.eq(chatModel.getId())).build();
        if (queryBuilder != null && queryBuilder.list() != null) {
            if (queryBuilder.list().size() > 0) {
                Iterator<MessageItem> it = queryBuilder.list().iterator();
                while (it.hasNext()) {
                    MessageItem t = it.next();
                    if (t.getId().equals(chatModel.getId())) {
                        chatModelDao.delete(t);
                        chatModelDao.insertOrReplace(chatModel);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every contact whose id matches gets the new head image; nothing is written when none
     * matches.
     */
    public void updateContactHeadImg(Long id, String headImg) {
        Query<ContactInfo> queryBuilder = contactUserDtoDao.queryBuilder().where(ContactUserDtoDao.Properties.Id.eq(id)).build();
        if (queryBuilder == null || queryBuilder.list() == null)
            return;
        List<ContactInfo> list = queryBuilder.list();
        if (list != null && list.size() > 0) {
            for (ContactInfo t : list) {
                if (t.getId().equals(id)) {
                    t.setHeadImg(headImg);
                    contactUserDtoDao.insertOrReplace(t);
                }
            }
        }
    }

    /**
     * 更新会话列表
     *
     * @param sessionId
     * @param headImg
     * @param name
     */
    public void updateSessionFields(Long sessionId, String headImg, String name) {
        // Nothing to write when both values are empty; an empty value below leaves that stored
        // field unchanged, so a rename keeps the old avatar.
        if (TextUtils.isEmpty(headImg) && TextUtils.isEmpty(name))
            return;
        // Exceptions are printed and swallowed, so callers get no failure signal.
        try {
            List<SessionListEntry> list = sessionListModelDao.queryBuilder().where(SessionListModelDao.Properties.SessionId.eq(sessionId)).list();
            for (SessionListEntry t : list) {
                if (!TextUtils.isEmpty(headImg))
                    t.setSessionHeadUrl(headImg);
                if (!TextUtils.isEmpty(name))
                    t.setSessionName(name);
                sessionListModelDao.update(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改会话免打扰字段
     *
     * @param sessionId
     */
    public void updateUnreadCount(int userId, Long sessionId, int type) {
        // Writes type into the ignore-type field of the session matching both ids; does nothing
        // when no session matches.
        SessionListEntry sessionLists = getSessionByUserAndSessionId(userId, sessionId);
        if (sessionLists != null) {
            sessionLists.setIgnoreType(type);
            sessionListModelDao.update(sessionLists);
        }
    }

    /**
     * 清空会话未读数及@提醒
     *
     * @param userId
     * @param sessionId
     */
    public void clearSessionDraft(int userId, Long sessionId) {
        SessionListEntry sessionListEntry = getSessionByUserAndSessionId(userId, sessionId);
        if (sessionListEntry != null) {
            // The message count is held as a string, so it is reset to "0" rather than a number.
            sessionListEntry.setMsgCount("0");
            sessionListEntry.setCallStr("");
            sessionListEntry.setAitUnRead(false);
            sessionListModelDao.update(sessionListEntry);
        }
    }

    /**
     * 更新用户头像
     *
     * @param headImg
     * @return
     */
    public long updateUserHeadImg(String headImg) {
        // Looks up the logged-in user's row by the userId stored in shared preferences.
        Query<UserInfoEntity> lists = userInfoEntityDao.queryBuilder().where(UserInfoEntityDao.Properties.UserId.eq(SharedPrefsUtils.Companion.getInt("userId"))).build();
        if (lists != null && lists.list().size() > 0) {
            // unique() throws if more than one row has this user id.
            UserInfoEntity e = lists.unique();
            // Only the fields copied below carry over to the new entity. The old one is deleted
            // before the new one is inserted.
            UserInfoEntity info = new UserInfoEntity();
            info.setAccount(e.getAccount());
            info.setDeptName(e.getDeptName());
            info.setDuty(e.getDuty());
            info.setHeadImg(headImg);
            info.setName(e.getName());
            info.setRoleModels(e.getRoleModels());
            info.setUserId(e.getUserId());
            info.setWxOpenid(e.getWxOpenid());
            userInfoEntityDao.delete(e);
            // Returns the row id from insertOrReplace; 0 means no row existed for the current
            // user.
            return userInfoEntityDao.insertOrReplace(info);
        }
        return 0;
    }

    /**
     * Clears every user row first so that one row remains; a delete failure is printed and the
     * insert still runs.
     */
    public long replaceUserInfo(UserInfoEntity e) {
        try {
            userInfoEntityDao.deleteAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userInfoEntityDao.insertOrReplace(e);
    }

    /**
     * 删除会话列表
     *
     * @param sessionId
     */
    public void deleteSession(Long sessionId) {
        try {
            // Deletes the session rows in SQL without detaching cached entities, then removes that
            // session's messages; if the first step throws, the messages are kept.
            sessionListModelDao.queryBuilder().where(SessionListModelDao.Properties.SessionId.eq(sessionId)).buildDelete().executeDeleteWithoutDetachingEntities();
            deleteChatsBySession(sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除会话聊天记录
     *
     * @param sessionId
     */
    public void deleteChatsBySession(Long sessionId) {
        try {
            chatModelDao.queryBuilder().where(ChatModelDao.Properties.SessionId.eq(sessionId)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearUserInfo() {
        try {
            userInfoEntityDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Newest first by id, capped at max rows.
     */
    public List<UserCommonEntity> getUserCommonEntities(int userId, int max) {
        return commonEntityDao.queryBuilder().where(UserCommonEntityDao.Properties.UserId.eq(userId)).orderDesc(UserCommonEntityDao.Properties.Id).limit(max).build().list();
    }

    public void initApproveDao() {
        // Each init opens its own database file through MySQLiteOpenHelper, so these tables live
        // apart from the other groups.
        DatabaseOpenHelper helper = new MySQLiteOpenHelper(mContext, "oa_user_approve.db");
        commonEntityDao = new DaoMaster(helper.getWritableDb()).newSession().getUserCommonEntityDao();
    }

    public void initFormDao() {
        DatabaseOpenHelper helper = new MySQLiteOpenHelper(mContext, "oa_user_form.db");
        formValueEntityDao = new DaoMaster(helper.getWritableDb()).newSession().getFormValueEntityDao();
    }

    public void initImDao() {
        DatabaseOpenHelper helper = new MySQLiteOpenHelper(mContext, "oa_user_im.db");
        // One session supplies the three chat DAOs, so sessions, messages and contacts share
        // oa_user_im.db.
        DaoSession daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        sessionListModelDao = daoSession.getSessionListModelDao();
        chatModelDao = daoSession.getChatModelDao();
        contactUserDtoDao = daoSession.getContactUserDtoDao();
    }

    public void initInputCacheDao() {
        DatabaseOpenHelper helper = new MySQLiteOpenHelper(mContext, "oa_user_input.db");
        inputCacheDtoDao = new DaoMaster(helper.getWritableDb()).newSession().getInputCacheDtoDao();
    }

    /**
     * Opens the user-info file, then calls the other four init methods; after this every static
     * DAO is set.
     */
    public void initAllDaos() {
        DatabaseOpenHelper helper = new MySQLiteOpenHelper(mContext, "oa_user_info.db");
        userInfoEntityDao = new DaoMaster(helper.getWritableDb()).newSession().getUserInfoEntityDao();
        initApproveDao();
        initFormDao();
        initInputCacheDao();
        initImDao();
    }

    public long insertUserInfo(UserInfoEntity entity) {
        return userInfoEntityDao.insertOrReplace(entity);
    }

    public void saveCommonEntity(UserCommonEntity commonEntity) {
        // A stored entry with the same approval id is deleted before the insert, keeping one row
        // per approval id; unique() throws if several rows match.
        Query<UserCommonEntity> userCommonEntityQuery = commonEntityDao.queryBuilder().where(UserCommonEntityDao.Properties.OaApproveId.eq(commonEntity.getOaApproveId())).build();
        if (null != userCommonEntityQuery && userCommonEntityQuery.list() != null && userCommonEntityQuery.unique() != null)
            commonEntityDao.delete(userCommonEntityQuery.unique());

        commonEntityDao.insertOrReplace(commonEntity);
    }

    public void saveChatModelAsync(MessageItem chatModel) {
        // The write runs on a pool thread; a failure there does not reach the caller.
        ThreadPoolUtils.Companion.getInstanceDelegate().execute(() -> GreenDaoManager.saveChatModel(chatModel));
    }

    /**
     * 保存联系人列表
     *
     * @param list
     */
    public void saveContacts(List<ContactInfo> list) {
        // A null or empty list leaves the stored contacts untouched, so an empty fetch does not
        // wipe them.
        if (list == null || list.size() <= 0)
            return;
        // Records the save time, then deletes all contacts and inserts the new list in one
        // transaction.
        SharedPrefsUtils.Companion.putLong("ContactSaveTime", System.currentTimeMillis());
        contactUserDtoDao.deleteAll();
        contactUserDtoDao.insertOrReplaceInTx(list);
    }

    public void saveFormValue(int userId, int formType, String formValue) {
        //判断是否存在
        FormValueEntity formValueEntity;
        // Keyed by user id plus form type (held in the OaApproveId column); any existing row is
        // deleted and a fresh one inserted, so one value is kept per pair.
        Query<FormValueEntity> valueEntityQuery = formValueEntityDao.queryBuilder().where(FormValueEntityDao.Properties.UserId.eq(userId)).where(FormValueEntityDao.Properties.OaApproveId.eq(formType)).build();
        if (null != valueEntityQuery) {
            if (valueEntityQuery.list().size() > 0) {
                FormValueEntity t = valueEntityQuery.unique();
                formValueEntityDao.delete(t);
            }

            formValueEntity = new FormValueEntity();
            formValueEntity.setUserId(userId);
            formValueEntity.setOaApproveId(formType);
            formValueEntity.setFormValue(formValue);
            formValueEntityDao.insertOrReplace(formValueEntity);
        } else {
            formValueEntity = new FormValueEntity();
            formValueEntity.setUserId(userId);
            formValueEntity.setOaApproveId(formType);
            formValueEntity.setFormValue(formValue);
            formValueEntityDao.insertOrReplace(formValueEntity);
        }
    }

    public void saveInputCache(InputCacheDto inputCacheDto) {
        Query<InputCacheDto> queryBuilder = inputCacheDtoDao.queryBuilder().where(InputCacheDtoDao.Properties.UserId.eq(inputCacheDto.getUserId())).where(InputCacheDtoDao.Properties.FormTitle.eq(inputCacheDto.getFormTitle())).where(InputCacheDtoDao.Properties.InputContent.eq(inputCacheDto.getInputContent())).build();
        if (queryBuilder != null && queryBuilder.list() != null && queryBuilder.unique() != null)
            inputCacheDtoDao.delete(queryBuilder.unique());
        inputCacheDtoDao.insertOrReplace(inputCacheDto);
    }

    /**
     * 更新消息列表未读消息数
     *
     * @param sessionListModel
     */
    public void updateSessionLastMessage(final SessionListEntry sessionListModel) {
        // A positive incoming unread count is merged with the stored row; zero or less clears the
        // unread state before saving.
        int currentCount = CommonUtils.parseIntSafe(sessionListModel.getMsgCount());
        if (currentCount > 0) {
            int userId = CommonUtils.getCurrentLoginId();
            Query<SessionListEntry> queryBuilder = sessionListModelDao.queryBuilder().where(SessionListModelDao.Properties.SessionId.eq(sessionListModel.getSessionId())).where(SessionListModelDao.Properties.UserId.eq(userId)).build();
            if (queryBuilder != null && queryBuilder.list() != null) {
                List<SessionListEntry> list = queryBuilder.list();
                if (list != null && list.size() > 0) {
                    for (SessionListEntry t : list) {
                        if (t.getSessionId().equals(sessionListModel.getSessionId())) {
                            int count = CommonUtils.parseIntSafe(t.getMsgCount());
                            if (count > 0) {
                                // A matching last time means this message is already in the stored
                                // count, so one is taken off before adding. Example: stored 3,
                                // incoming 1, same time gives 3 - 1 + 1 = 3; a different time
                                // gives 4.
                                if (TextUtils.equals(t.getSessionLastTime(), sessionListModel.getSessionLastTime())) {
                                    count = count - 1;
                                }

                                // Stored @-mention text is kept and the incoming text appended
                                // after a comma; when the stored text is empty the incoming text
                                // stands.
                                String aitStr = t.getCallStr();
                                if (!TextUtils.isEmpty(aitStr)) {
                                    String aitSrcEntry = sessionListModel.getCallStr();
                                    if (!TextUtils.isEmpty(aitSrcEntry)) {
                                        aitStr = aitStr + "," + aitSrcEntry;
                                    }
                                    sessionListModel.setCallStr(aitStr);
                                }
                                // Reached only when the stored count is above zero; otherwise the
                                // incoming count is saved unchanged.
                                sessionListModel.setMsgCount(String.valueOf(count + currentCount));
                            }
                        }
                    }
                }
            }
        } else {
            sessionListModel.setCallStr("");
            sessionListModel.setAitUnRead(false);
            sessionListModel.setMsgCount("0");
        }
        // Both branches end by writing the incoming entry over any stored row with the same key.
        sessionListModelDao.insertOrReplace(sessionListModel);
    }

    /**
     * Returns the first contact with that id, or null for an empty id or no match.
     */
    public ContactInfo getContactById(String id) {
        if (TextUtils.isEmpty(id))
            return null;

        Query<ContactInfo> queryBuilder = contactUserDtoDao.queryBuilder().where(ContactUserDtoDao.Properties.Id.eq(id)).build();

        if (queryBuilder == null || queryBuilder.list() == null)
            return null;

        List<ContactInfo> list = queryBuilder.list();

        if (list != null && list.size() > 0) {
            ContactInfo info = list.get(0);
            // A contact with a null or empty head image is returned as it is stored.
            if (info.getHeadImg() != null && !TextUtils.isEmpty(info.getHeadImg())) {
                if (!AppUtils.Companion.isHttpUrl(info.getHeadImg())) {
                    // A relative head image path gets ReleaseServer.office() prefixed; this method
                    // does not write the change back to the table.
                    info.setHeadImg(ReleaseServer.office() + info.getHeadImg());
                }
            }
            return info;
        }

        return null;
    }

    public List<ContactInfo> getAllContacts() {
        return contactUserDtoDao.queryBuilder().list();
    }

    public FormValueEntity getFormValue(int userId, int formType) {
        // Returns a new empty entity rather than null when nothing is stored, so callers can read
        // its fields directly.
        FormValueEntity formValueEntity = new FormValueEntity();
        Query<FormValueEntity> queryBuilder = formValueEntityDao.queryBuilder().where(FormValueEntityDao.Properties.UserId.eq(userId)).where(FormValueEntityDao.Properties.OaApproveId.eq(formType)).build();
        if (null != queryBuilder && queryBuilder.list().size() > 0)
            formValueEntity = queryBuilder.unique();

        return formValueEntity;
    }

    public List<InputCacheDto> getInputCaches(int userId, String formTitle) {
        return inputCacheDtoDao.queryBuilder().where(InputCacheDtoDao.Properties.UserId.eq(userId)).where(InputCacheDtoDao.Properties.FormTitle.eq(formTitle)).build().list();
    }

    public UserInfoEntity getCurrentUserInfo() {
        // Returns the first user row in table order, or null when the table is empty.
        if (userInfoEntityDao.queryBuilder().list() != null && userInfoEntityDao.queryBuilder().list().size() > 0)
            return userInfoEntityDao.queryBuilder().list().get(0);
        return null;
    }

    public List<MessageItem> getChatModels(Long sessionId) {
        return chatModelDao.queryBuilder().where(ChatModelDao.Properties.SessionId.eq(sessionId)).list();
    }

    public List<MessageItem> getChatPage(Long sessionId, int page) {
        List<MessageItem> messageItems;
        try {
            // Pages of 20, newest first by AddTime: page 0 is the latest 20, page 1 starts at
            // offset 20. Each page is then reversed to oldest-first.
            messageItems = chatModelDao.queryBuilder().where(ChatModelDao.Properties.SessionId.eq(sessionId)).orderDesc(ChatModelDao.Properties.AddTime).offset((page) * 20).limit(20).build().list();
            if (messageItems != null && messageItems.size() > 0) {
                Collections.reverse(messageItems);
                return messageItems;
            }
            // An empty list past the last page; null only when the query throws.
            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

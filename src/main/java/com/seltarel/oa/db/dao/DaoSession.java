package com.seltarel.oa.db.dao;

import c8.c_2;

import com.seltarel.oa.bean.FormValueEntity;
import com.seltarel.oa.bean.InputCacheDto;
import com.seltarel.oa.bean.UserCommonEntity;
import com.seltarel.oa.bean.UserInfoEntity;

import e8.d_2;

import f8.a_2;

import java.util.Map;

import app.model.SessionListEntry;

import app.contact.ContactInfo;

import app.model.MessageItem;

public class DaoSession extends c_2 {

    private final a_2 formValueEntityDaoConfig;
    private final a_2 inputCacheDtoDaoConfig;
    private final a_2 userCommonEntityDaoConfig;
    private final a_2 userInfoEntityDaoConfig;
    private final a_2 contactUserDtoDaoConfig;
    private final a_2 chatModelDaoConfig;
    private final a_2 sessionListModelDaoConfig;

    private final FormValueEntityDao formValueEntityDao;
    private final InputCacheDtoDao inputCacheDtoDao;
    private final UserCommonEntityDao userCommonEntityDao;
    private final UserInfoEntityDao userInfoEntityDao;
    private final ContactUserDtoDao contactUserDtoDao;
    private final ChatModelDao chatModelDao;
    private final SessionListModelDao sessionListModelDao;

    /**
     * Builds one DAO per table over db, each with its own config taken from daoConfigMap and given
     * type.
     */
    public DaoSession(d8.a_2 db, d_2 type,
                      Map<Class<? extends c8.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // Each DAO class must have been registered in DaoMaster's constructor. A missing one makes
        // get return null and clone() throw NullPointerException. All configs are prepared before
        // any DAO is built, since each DAO takes its own.
        formValueEntityDaoConfig = daoConfigMap.get(FormValueEntityDao.class).clone();
        formValueEntityDaoConfig.c(type);

        inputCacheDtoDaoConfig = daoConfigMap.get(InputCacheDtoDao.class).clone();
        inputCacheDtoDaoConfig.c(type);

        userCommonEntityDaoConfig = daoConfigMap.get(UserCommonEntityDao.class).clone();
        userCommonEntityDaoConfig.c(type);

        userInfoEntityDaoConfig = daoConfigMap.get(UserInfoEntityDao.class).clone();
        userInfoEntityDaoConfig.c(type);

        contactUserDtoDaoConfig = daoConfigMap.get(ContactUserDtoDao.class).clone();
        contactUserDtoDaoConfig.c(type);

        chatModelDaoConfig = daoConfigMap.get(ChatModelDao.class).clone();
        chatModelDaoConfig.c(type);

        sessionListModelDaoConfig = daoConfigMap.get(SessionListModelDao.class).clone();
        sessionListModelDaoConfig.c(type);

        formValueEntityDao = new FormValueEntityDao(formValueEntityDaoConfig, this);
        inputCacheDtoDao = new InputCacheDtoDao(inputCacheDtoDaoConfig, this);
        userCommonEntityDao = new UserCommonEntityDao(userCommonEntityDaoConfig, this);
        userInfoEntityDao = new UserInfoEntityDao(userInfoEntityDaoConfig, this);
        contactUserDtoDao = new ContactUserDtoDao(contactUserDtoDaoConfig, this);
        chatModelDao = new ChatModelDao(chatModelDaoConfig, this);
        sessionListModelDao = new SessionListModelDao(sessionListModelDaoConfig, this);

        // Entity and DAO names differ for three pairs: ContactInfo goes with ContactUserDtoDao,
        // MessageItem with ChatModelDao and SessionListEntry with SessionListModelDao.
        a(FormValueEntity.class, formValueEntityDao);
        a(InputCacheDto.class, inputCacheDtoDao);
        a(UserCommonEntity.class, userCommonEntityDao);
        a(UserInfoEntity.class, userInfoEntityDao);
        a(ContactInfo.class, contactUserDtoDao);
        a(MessageItem.class, chatModelDao);
        a(SessionListEntry.class, sessionListModelDao);
    }

    public ChatModelDao getChatModelDao() {
        return chatModelDao;
    }

    public ContactUserDtoDao getContactUserDtoDao() {
        return contactUserDtoDao;
    }

    public FormValueEntityDao getFormValueEntityDao() {
        return formValueEntityDao;
    }

    public InputCacheDtoDao getInputCacheDtoDao() {
        return inputCacheDtoDao;
    }

    public SessionListModelDao getSessionListModelDao() {
        return sessionListModelDao;
    }

    public UserCommonEntityDao getUserCommonEntityDao() {
        return userCommonEntityDao;
    }

    public UserInfoEntityDao getUserInfoEntityDao() {
        return userInfoEntityDao;
    }
}

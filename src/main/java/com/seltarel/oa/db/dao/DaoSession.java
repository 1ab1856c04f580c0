/*
 * Provides one set of DAOs that share a database and an identity-scope setting. The constructor
 * copies each DAO's DaoConfig from the map built by DaoMaster, sets up its identity scope, builds
 * the DAO with that copy and this session, and registers it under its entity class. The getters
 * then hand out those DAO instances.
 */
package com.seltarel.oa.db.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.AbstractDaoSession;

import com.seltarel.oa.bean.FormValueEntity;
import com.seltarel.oa.bean.InputCacheDto;
import com.seltarel.oa.bean.UserCommonEntity;
import com.seltarel.oa.bean.UserInfoEntity;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import app.model.SessionListEntry;

import app.contact.ContactInfo;

import app.model.MessageItem;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs from DaoMaster, kept so that each session's entity caches
     * stay separate from every other session's.
     */
    private final DaoConfig formValueEntityDaoConfig;
    private final DaoConfig inputCacheDtoDaoConfig;
    private final DaoConfig userCommonEntityDaoConfig;
    private final DaoConfig userInfoEntityDaoConfig;
    private final DaoConfig contactUserDtoDaoConfig;
    private final DaoConfig chatModelDaoConfig;
    private final DaoConfig sessionListModelDaoConfig;

    private final FormValueEntityDao formValueEntityDao;
    private final InputCacheDtoDao inputCacheDtoDao;
    private final UserCommonEntityDao userCommonEntityDao;
    private final UserInfoEntityDao userInfoEntityDao;
    private final ContactUserDtoDao contactUserDtoDao;
    private final ChatModelDao chatModelDao;
    private final SessionListModelDao sessionListModelDao;

    /**
     * type chooses the identity scope for all seven DAOs; daoConfigMap must hold an entry for each
     * of them.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope gives this session its own scope; initializing the
        // shared map entry instead would let sessions share cached entities.
        formValueEntityDaoConfig = daoConfigMap.get(FormValueEntityDao.class).clone();
        formValueEntityDaoConfig.initIdentityScope(type);

        inputCacheDtoDaoConfig = daoConfigMap.get(InputCacheDtoDao.class).clone();
        inputCacheDtoDaoConfig.initIdentityScope(type);

        userCommonEntityDaoConfig = daoConfigMap.get(UserCommonEntityDao.class).clone();
        userCommonEntityDaoConfig.initIdentityScope(type);

        userInfoEntityDaoConfig = daoConfigMap.get(UserInfoEntityDao.class).clone();
        userInfoEntityDaoConfig.initIdentityScope(type);

        contactUserDtoDaoConfig = daoConfigMap.get(ContactUserDtoDao.class).clone();
        contactUserDtoDaoConfig.initIdentityScope(type);

        chatModelDaoConfig = daoConfigMap.get(ChatModelDao.class).clone();
        chatModelDaoConfig.initIdentityScope(type);

        sessionListModelDaoConfig = daoConfigMap.get(SessionListModelDao.class).clone();
        sessionListModelDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is scoped, because each constructor takes its
        // config and this session.
        formValueEntityDao = new FormValueEntityDao(formValueEntityDaoConfig, this);
        inputCacheDtoDao = new InputCacheDtoDao(inputCacheDtoDaoConfig, this);
        userCommonEntityDao = new UserCommonEntityDao(userCommonEntityDaoConfig, this);
        userInfoEntityDao = new UserInfoEntityDao(userInfoEntityDaoConfig, this);
        contactUserDtoDao = new ContactUserDtoDao(contactUserDtoDaoConfig, this);
        chatModelDao = new ChatModelDao(chatModelDaoConfig, this);
        sessionListModelDao = new SessionListModelDao(sessionListModelDaoConfig, this);

        // Registration maps entity classes to DAOs, so the session's generic methods find the DAO
        // from an entity's class. Note the pairings: MessageItem goes with ChatModelDao, and
        // ContactInfo goes with ContactUserDtoDao.
        registerDao(FormValueEntity.class, formValueEntityDao);
        registerDao(InputCacheDto.class, inputCacheDtoDao);
        registerDao(UserCommonEntity.class, userCommonEntityDao);
        registerDao(UserInfoEntity.class, userInfoEntityDao);
        registerDao(ContactInfo.class, contactUserDtoDao);
        registerDao(MessageItem.class, chatModelDao);
        registerDao(SessionListEntry.class, sessionListModelDao);
    }

    /**
     * Returns the DAO built in the constructor; every call on one session yields the same
     * instance.
     */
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

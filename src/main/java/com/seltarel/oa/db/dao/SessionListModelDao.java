/*
 * Maps SessionListEntry objects to the SESSION_LIST_MODEL SQLite table for greenDAO's AbstractDao.
 * The base class performs inserts, updates and loads, and calls the methods here to convert
 * between entity fields and SQL. Fourteen fields keep one position each across Properties,
 * createTable, both bindValues and both readEntity methods, with each bind parameter one above its
 * ordinal. This DAO also keeps the DaoSession it was built with and gives it to each entity the
 * base class attaches through attachEntity.
 */
package com.seltarel.oa.db.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.DatabaseStatement;

import app.model.SessionListEntry;

public class SessionListModelDao extends AbstractDao<SessionListEntry, Long> {

    /**
     * The same name is written out as a literal in createTable and dropTable, which do not use
     * this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "SESSION_LIST_MODEL";

    /**
     * Used only by attachEntity, which hands it to each attached entity.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity SessionListEntry.<br/>
     * Column index, type, property name, primary key flag and column name.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 13 must match the column order in createTable and the cursor offsets in
         * both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionId = new Property(1, Long.class, "sessionId", false, "SESSION_ID");
        public final static Property MsgCount = new Property(2, String.class, "msgCount", false, "MSG_COUNT");
        public final static Property UserId = new Property(3, int.class, "userId", false, "USER_ID");
        public final static Property OtherUserId = new Property(4, int.class, "otherUserId", false, "OTHER_USER_ID");
        public final static Property SessionLastMsg = new Property(5, String.class, "sessionLastMsg", false, "SESSION_LAST_MSG");
        public final static Property SessionLastTime = new Property(6, String.class, "sessionLastTime", false, "SESSION_LAST_TIME");
        public final static Property ConversationType = new Property(7, String.class, "conversationType", false, "CONVERSATION_TYPE");
        public final static Property SessionHeadUrl = new Property(8, String.class, "sessionHeadUrl", false, "SESSION_HEAD_URL");
        public final static Property SessionName = new Property(9, String.class, "sessionName", false, "SESSION_NAME");
        /**
         * ignoreType and isAitUnRead use boxed types, so they can be null and are stored in
         * nullable INTEGER columns, with isAitUnRead kept as 1 or 0.
         */
        public final static Property IgnoreType = new Property(10, Integer.class, "ignoreType", false, "IGNORE_TYPE");
        public final static Property FromName = new Property(11, String.class, "FromName", false, "FROM_NAME");
        public final static Property IsAitUnRead = new Property(12, Boolean.class, "isAitUnRead", false, "IS_AIT_UN_READ");
        public final static Property CallStr = new Property(13, String.class, "callStr", false, "CALL_STR");
    }


    public SessionListModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted highest row; only USER_ID and OTHER_USER_ID are NOT NULL, matching their
        // primitive int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION_LIST_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SESSION_ID\" INTEGER," + // 1: sessionId
                "\"MSG_COUNT\" TEXT," + // 2: msgCount
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"OTHER_USER_ID\" INTEGER NOT NULL ," + // 4: otherUserId
                "\"SESSION_LAST_MSG\" TEXT," + // 5: sessionLastMsg
                "\"SESSION_LAST_TIME\" TEXT," + // 6: sessionLastTime
                "\"CONVERSATION_TYPE\" TEXT," + // 7: conversationType
                "\"SESSION_HEAD_URL\" TEXT," + // 8: sessionHeadUrl
                "\"SESSION_NAME\" TEXT," + // 9: sessionName
                "\"IGNORE_TYPE\" INTEGER," + // 10: ignoreType
                "\"FROM_NAME\" TEXT," + // 11: FromName
                "\"IS_AIT_UN_READ\" INTEGER," + // 12: isAitUnRead
                "\"CALL_STR\" TEXT);"); // 13: callStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION_LIST_MODEL\"";
        // With ifExists true the statement becomes DROP TABLE IF EXISTS, so dropping a missing
        // table does nothing instead of raising a SQLite error.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionListEntry entity) {
        // Every field except userId and otherUserId is skipped when null, so clearing first is
        // what turns those skipped parameters into SQL NULL on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, letting SQLite pick the row id that
        // updateKeyAfterInsert later copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(2, sessionId);
        }
 
        String msgCount = entity.getMsgCount();
        if (msgCount != null) {
            stmt.bindString(3, msgCount);
        }
        // Primitive ints, always bound, for the two NOT NULL columns at ordinals 3 and 4.
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getOtherUserId());
 
        String sessionLastMsg = entity.getSessionLastMsg();
        if (sessionLastMsg != null) {
            stmt.bindString(6, sessionLastMsg);
        }
 
        String sessionLastTime = entity.getSessionLastTime();
        if (sessionLastTime != null) {
            stmt.bindString(7, sessionLastTime);
        }
 
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindString(8, conversationType);
        }
 
        String sessionHeadUrl = entity.getSessionHeadUrl();
        if (sessionHeadUrl != null) {
            stmt.bindString(9, sessionHeadUrl);
        }
 
        String sessionName = entity.getSessionName();
        if (sessionName != null) {
            stmt.bindString(10, sessionName);
        }
 
        Integer ignoreType = entity.getIgnoreType();
        // Only a non-null value reaches this call; it is unboxed and widened to long for bindLong.
        if (ignoreType != null) {
            stmt.bindLong(11, ignoreType);
        }
 
        String FromName = entity.getFromName();
        if (FromName != null) {
            stmt.bindString(12, FromName);
        }
 
        Boolean isAitUnRead = entity.isAitUnRead();
        if (isAitUnRead != null) {
            // Booleans are stored as integers: true binds 1, false binds 0, and null leaves the
            // column NULL, giving three states that readEntity maps back.
            stmt.bindLong(13, isAitUnRead ? 1L: 0L);
        }
 
        String callStr = entity.getCallStr();
        if (callStr != null) {
            stmt.bindString(14, callStr);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionListEntry entity) {
        // Must keep the same parameter indexes as the SQLiteStatement bindValues for all 14 fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(2, sessionId);
        }
 
        String msgCount = entity.getMsgCount();
        if (msgCount != null) {
            stmt.bindString(3, msgCount);
        }
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getOtherUserId());
 
        String sessionLastMsg = entity.getSessionLastMsg();
        if (sessionLastMsg != null) {
            stmt.bindString(6, sessionLastMsg);
        }
 
        String sessionLastTime = entity.getSessionLastTime();
        if (sessionLastTime != null) {
            stmt.bindString(7, sessionLastTime);
        }
 
        String conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindString(8, conversationType);
        }
 
        String sessionHeadUrl = entity.getSessionHeadUrl();
        if (sessionHeadUrl != null) {
            stmt.bindString(9, sessionHeadUrl);
        }
 
        String sessionName = entity.getSessionName();
        if (sessionName != null) {
            stmt.bindString(10, sessionName);
        }
 
        Integer ignoreType = entity.getIgnoreType();
        if (ignoreType != null) {
            stmt.bindLong(11, ignoreType.intValue());
        }
 
        String FromName = entity.getFromName();
        if (FromName != null) {
            stmt.bindString(12, FromName);
        }
 
        Boolean isAitUnRead = entity.isAitUnRead();
        if (isAitUnRead != null) {
            stmt.bindLong(13, isAitUnRead ? 1L: 0L);
        }
 
        String callStr = entity.getCallStr();
        if (callStr != null) {
            stmt.bindString(14, callStr);
        }
    }

    /**
     * Runs the base attach first, then gives the entity the session saved in the constructor, so
     * an entity this DAO attaches after a load or insert holds that session.
     */
    @Override
    protected final void attachEntity(SessionListEntry entity) {
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    @Override
    public Long getKey(SessionListEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public SessionListEntry readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset, reading column k at offset + k;
        // NULL in nullable columns becomes Java null, while USER_ID and OTHER_USER_ID are read
        // directly because they are declared NOT NULL.
        SessionListEntry entity = new SessionListEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sessionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgCount
            cursor.getInt(offset + 3), // userId
            cursor.getInt(offset + 4), // otherUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sessionLastMsg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sessionLastTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // conversationType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sessionHeadUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sessionName
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // ignoreType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // FromName
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isAitUnRead
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // callStr
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(SessionListEntry entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so it becomes keyed; the returned
        // value is that same id boxed as a Long.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id at offset, returning null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public void readEntity(Cursor cursor, SessionListEntry entity, int offset) {
        // Overwrites all fourteen fields of an existing instance from the row at offset, with the
        // same conversions as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMsgCount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setOtherUserId(cursor.getInt(offset + 4));
        entity.setSessionLastMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSessionLastTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setConversationType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSessionHeadUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSessionName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIgnoreType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setFromName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false, and NULL stays
        // null, which reverses the 1L/0L binding in bindValues.
        entity.setAitUnRead(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setCallStr(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    public boolean hasKey(SessionListEntry entity) {
        // Dereferences the entity without the null check that getKey makes, so callers must pass a
        // non-null entity.
        return entity.getId() != null;
    }

}

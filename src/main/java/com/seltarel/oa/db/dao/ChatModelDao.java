/*
 * Maps MessageItem objects to rows of the CHAT_MODEL table for greenDAO. The Properties ordinals,
 * the CREATE TABLE column order, the 1-based bind indices and the cursor offsets all follow one
 * column order, so a field at ordinal n is bound at n + 1 and read at offset + n. The base
 * AbstractDao calls bindValues to write an entity, updateKeyAfterInsert to copy the new row id
 * back, and the readEntity overloads and readKey to turn cursor rows into objects.
 * queryBySessionId adds one lookup by session, built lazily into a query template that all callers
 * of this DAO instance share.
 */
package com.seltarel.oa.db.dao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.model.MessageItem;

import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/** DAO for table "CHAT_MODEL". */
public class ChatModelDao extends AbstractDao<MessageItem, Long> {

  /**
   * Table name for this DAO; createTable and dropTable spell the name out again rather than
   * reading this constant, so all three must be kept equal if it changes.
   */
  public static final String TABLENAME = "CHAT_MODEL";

  /**
   * Properties of entity MessageItem.<br/>
   * Can be used for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    /**
     * Ordinal 0 is the primary key (the true flag) and maps to SQLite's _id column; its Long type
     * lets it stay null until the first insert assigns a row id.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    /**
     * Fields declared with int.class are NOT NULL columns that are always bound and read without a
     * null check: this one, DURATION, THUM_WIDTH, THUM_HIGHT and SEND_DATA_STATUS. The other
     * columns are written as NULL whenever their field is null.
     */
    public final static Property ItemType = new Property(1, int.class, "itemType", false, "ITEM_TYPE");
    public final static Property ConversationType = new Property(2, String.class, "conversationType", false, "CONVERSATION_TYPE");
    /**
     * Time values such as this one and DATE_TIME_STR are stored as TEXT, so any comparison or
     * ordering done on them in SQL compares strings, not numbers.
     */
    public final static Property AddTime = new Property(3, String.class, "addTime", false, "ADD_TIME");
    public final static Property MessageType = new Property(4, String.class, "messageType", false, "MESSAGE_TYPE");
    public final static Property FromUserId = new Property(5, String.class, "fromUserId", false, "FROM_USER_ID");
    public final static Property IsRead = new Property(6, String.class, "isRead", false, "IS_READ");
    public final static Property ToUserId = new Property(7, String.class, "toUserId", false, "TO_USER_ID");
    public final static Property MessageContent = new Property(8, String.class, "messageContent", false, "MESSAGE_CONTENT");
    public final static Property Duration = new Property(9, int.class, "duration", false, "DURATION");
    public final static Property ThumWidth = new Property(10, int.class, "thumWidth", false, "THUM_WIDTH");
    public final static Property ThumHight = new Property(11, int.class, "thumHight", false, "THUM_HIGHT");
    public final static Property FileName = new Property(12, String.class, "fileName", false, "FILE_NAME");
    public final static Property FileSize = new Property(13, String.class, "fileSize", false, "FILE_SIZE");
    public final static Property LocalFilePath = new Property(14, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
    public final static Property HeadImageUrl = new Property(15, String.class, "headImageUrl", false, "HEAD_IMAGE_URL");
    public final static Property Name = new Property(16, String.class, "name", false, "NAME");
    /**
     * Long rather than long, so a message may have no session; this is the column queryBySessionId
     * filters on, at ordinal 17 and bind index 18.
     */
    public final static Property SessionId = new Property(17, Long.class, "sessionId", false, "SESSION_ID");
    public final static Property ReceiveLastContent = new Property(18, String.class, "receiveLastContent", false, "RECEIVE_LAST_CONTENT");
    public final static Property DateTimeStr = new Property(19, String.class, "dateTimeStr", false, "DATE_TIME_STR");
    public final static Property VideoImgUrl = new Property(20, String.class, "videoImgUrl", false, "VIDEO_IMG_URL");
    public final static Property VideoImgLocalUrl = new Property(21, String.class, "videoImgLocalUrl", false, "VIDEO_IMG_LOCAL_URL");
    public final static Property PictureThumUrl = new Property(22, String.class, "pictureThumUrl", false, "PICTURE_THUM_URL");
    public final static Property SendDataStatus = new Property(23, int.class, "sendDataStatus", false, "SEND_DATA_STATUS");
    public final static Property ConvPictureUrl = new Property(24, String.class, "convPictureUrl", false, "CONV_PICTURE_URL");
    public final static Property ConvName = new Property(25, String.class, "convName", false, "CONV_NAME");
    public final static Property SessionType = new Property(26, String.class, "sessionType", false, "SESSION_TYPE");
    public final static Property CallStr = new Property(27, String.class, "callStr", false, "CALL_STR");
  }

  /**
   * Template query for queryBySessionId, created on first use under the DAO's lock and then
   * reused; its single parameter slot is filled on each call.
   */
  private Query<MessageItem> sessionListModel_AllMessageListQuery;

  /**
   * Takes the per-session DaoConfig cloned by DaoSession, which carries this table's columns and
   * identity scope, and hands the session reference to the base class.
   */
  public ChatModelDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    // With ifNotExists true the prefix makes the statement a no-op when the table already exists;
    // with false, an existing table makes execSQL fail.
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // Column order here must match the Properties ordinals and the bind indices, because
    // readEntity reads by position: _id is column 0 and CALL_STR is column 27. AUTOINCREMENT makes
    // SQLite hand out ids that are never reused, even after the highest row is deleted.
    db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MODEL\" (" + //
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 1: itemType
        "\"CONVERSATION_TYPE\" TEXT," + // 2: conversationType
        "\"ADD_TIME\" TEXT," + // 3: addTime
        "\"MESSAGE_TYPE\" TEXT," + // 4: messageType
        "\"FROM_USER_ID\" TEXT," + // 5: fromUserId
        "\"IS_READ\" TEXT," + // 6: isRead
        "\"TO_USER_ID\" TEXT," + // 7: toUserId
        "\"MESSAGE_CONTENT\" TEXT," + // 8: messageContent
        "\"DURATION\" INTEGER NOT NULL ," + // 9: duration
        "\"THUM_WIDTH\" INTEGER NOT NULL ," + // 10: thumWidth
        "\"THUM_HIGHT\" INTEGER NOT NULL ," + // 11: thumHight
        "\"FILE_NAME\" TEXT," + // 12: fileName
        "\"FILE_SIZE\" TEXT," + // 13: fileSize
        "\"LOCAL_FILE_PATH\" TEXT," + // 14: localFilePath
        "\"HEAD_IMAGE_URL\" TEXT," + // 15: headImageUrl
        "\"NAME\" TEXT," + // 16: name
        "\"SESSION_ID\" INTEGER," + // 17: sessionId
        "\"RECEIVE_LAST_CONTENT\" TEXT," + // 18: receiveLastContent
        "\"DATE_TIME_STR\" TEXT," + // 19: dateTimeStr
        "\"VIDEO_IMG_URL\" TEXT," + // 20: videoImgUrl
        "\"VIDEO_IMG_LOCAL_URL\" TEXT," + // 21: videoImgLocalUrl
        "\"PICTURE_THUM_URL\" TEXT," + // 22: pictureThumUrl
        "\"SEND_DATA_STATUS\" INTEGER NOT NULL ," + // 23: sendDataStatus
        "\"CONV_PICTURE_URL\" TEXT," + // 24: convPictureUrl
        "\"CONV_NAME\" TEXT," + // 25: convName
        "\"SESSION_TYPE\" TEXT," + // 26: sessionType
        "\"CALL_STR\" TEXT);"); // 27: callStr
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    // With ifExists true this yields DROP TABLE IF EXISTS, which succeeds when the table is
    // absent; with false the drop fails in that case.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MODEL\"";
    db.execSQL(sql);
  }

  /**
   * Writes an entity into a prepared statement whose parameters follow the table's column order,
   * so the bind index is the Properties ordinal + 1. For example, sessionId (ordinal 17) goes to
   * index 18, and callStr (ordinal 27) goes to index 28.
   */
  @Override
  protected final void bindValues(SQLiteStatement stmt, MessageItem entity) {
    // The statement is reused across entities, and nullable fields are skipped rather than bound
    // as null. Clearing first is what turns a skipped field into SQL NULL instead of leaving the
    // previous entity's value in place.
    stmt.clearBindings();
 
    Long id = entity.getId();
    // A null id is left unbound, so on insert SQLite picks the next row id for the primary key
    // column, which updateKeyAfterInsert then copies into the entity.
    if (id != null) {
      stmt.bindLong(1, id);
    }
    // itemType is an int, so it is bound every time; an unset field writes 0 rather than NULL,
    // which keeps the NOT NULL constraint satisfied.
    stmt.bindLong(2, entity.getItemType());
 
    String conversationType = entity.getConversationType();
    if (conversationType != null) {
      stmt.bindString(3, conversationType);
    }
 
    String addTime = entity.getAddTime();
    if (addTime != null) {
      stmt.bindString(4, addTime);
    }
 
    String messageType = entity.getMessageType();
    if (messageType != null) {
      stmt.bindString(5, messageType);
    }
 
    String fromUserId = entity.getFromUserId();
    if (fromUserId != null) {
      stmt.bindString(6, fromUserId);
    }
 
    String isRead = entity.getIsRead();
    if (isRead != null) {
      stmt.bindString(7, isRead);
    }
 
    String toUserId = entity.getToUserId();
    if (toUserId != null) {
      stmt.bindString(8, toUserId);
    }
 
    String messageContent = entity.getMessageContent();
    if (messageContent != null) {
      stmt.bindString(9, messageContent);
    }
    // duration, thumWidth and thumHight are ints bound at indices 10 to 12 with no null test,
    // matching their NOT NULL columns.
    stmt.bindLong(10, entity.getDuration());
    stmt.bindLong(11, entity.getThumWidth());
    stmt.bindLong(12, entity.getThumHight());
 
    String fileName = entity.getFileName();
    if (fileName != null) {
      stmt.bindString(13, fileName);
    }
 
    String fileSize = entity.getFileSize();
    if (fileSize != null) {
      stmt.bindString(14, fileSize);
    }
 
    String localFilePath = entity.getLocalFilePath();
    if (localFilePath != null) {
      stmt.bindString(15, localFilePath);
    }
 
    String headImageUrl = entity.getHeadImageUrl();
    if (headImageUrl != null) {
      stmt.bindString(16, headImageUrl);
    }
 
    String name = entity.getName();
    if (name != null) {
      stmt.bindString(17, name);
    }
 
    // When sessionId is null the column stays NULL, and SESSION_ID = ? is never true for NULL, so
    // queryBySessionId returns the row for no given id.
    Long sessionId = entity.getSessionId();
    if (sessionId != null) {
      stmt.bindLong(18, sessionId);
    }
 
    String receiveLastContent = entity.getReceiveLastContent();
    if (receiveLastContent != null) {
      stmt.bindString(19, receiveLastContent);
    }
 
    String dateTimeStr = entity.getDateTimeStr();
    if (dateTimeStr != null) {
      stmt.bindString(20, dateTimeStr);
    }
 
    String videoImgUrl = entity.getVideoImgUrl();
    if (videoImgUrl != null) {
      stmt.bindString(21, videoImgUrl);
    }
 
    String videoImgLocalUrl = entity.getVideoImgLocalUrl();
    if (videoImgLocalUrl != null) {
      stmt.bindString(22, videoImgLocalUrl);
    }
 
    String pictureThumUrl = entity.getPictureThumUrl();
    if (pictureThumUrl != null) {
      stmt.bindString(23, pictureThumUrl);
    }
    // sendDataStatus is the last int column and, like the others, is always bound, here at index
    // 24.
    stmt.bindLong(24, entity.getSendDataStatus());
 
    String convPictureUrl = entity.getConvPictureUrl();
    if (convPictureUrl != null) {
      stmt.bindString(25, convPictureUrl);
    }
 
    String convName = entity.getConvName();
    if (convName != null) {
      stmt.bindString(26, convName);
    }
 
    String sessionType = entity.getSessionType();
    if (sessionType != null) {
      stmt.bindString(27, sessionType);
    }
 
    String callStr = entity.getCallStr();
    if (callStr != null) {
      stmt.bindString(28, callStr);
    }
  }

  /**
   * Same binding as the SQLiteStatement bindValues, through a DatabaseStatement. Indices and null handling must stay
   * identical to it.
   */
  @Override
  protected final void bindValues(DatabaseStatement stmt, MessageItem entity) {
    stmt.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
    stmt.bindLong(2, entity.getItemType());
 
    String conversationType = entity.getConversationType();
    if (conversationType != null) {
      stmt.bindString(3, conversationType);
    }
 
    String addTime = entity.getAddTime();
    if (addTime != null) {
      stmt.bindString(4, addTime);
    }
 
    String messageType = entity.getMessageType();
    if (messageType != null) {
      stmt.bindString(5, messageType);
    }
 
    String fromUserId = entity.getFromUserId();
    if (fromUserId != null) {
      stmt.bindString(6, fromUserId);
    }
 
    String isRead = entity.getIsRead();
    if (isRead != null) {
      stmt.bindString(7, isRead);
    }
 
    String toUserId = entity.getToUserId();
    if (toUserId != null) {
      stmt.bindString(8, toUserId);
    }
 
    String messageContent = entity.getMessageContent();
    if (messageContent != null) {
      stmt.bindString(9, messageContent);
    }
    stmt.bindLong(10, entity.getDuration());
    stmt.bindLong(11, entity.getThumWidth());
    stmt.bindLong(12, entity.getThumHight());
 
    String fileName = entity.getFileName();
    if (fileName != null) {
      stmt.bindString(13, fileName);
    }
 
    String fileSize = entity.getFileSize();
    if (fileSize != null) {
      stmt.bindString(14, fileSize);
    }
 
    String localFilePath = entity.getLocalFilePath();
    if (localFilePath != null) {
      stmt.bindString(15, localFilePath);
    }
 
    String headImageUrl = entity.getHeadImageUrl();
    if (headImageUrl != null) {
      stmt.bindString(16, headImageUrl);
    }
 
    String name = entity.getName();
    if (name != null) {
      stmt.bindString(17, name);
    }
 
    Long sessionId = entity.getSessionId();
    if (sessionId != null) {
      stmt.bindLong(18, sessionId);
    }
 
    String receiveLastContent = entity.getReceiveLastContent();
    if (receiveLastContent != null) {
      stmt.bindString(19, receiveLastContent);
    }
 
    String dateTimeStr = entity.getDateTimeStr();
    if (dateTimeStr != null) {
      stmt.bindString(20, dateTimeStr);
    }
 
    String videoImgUrl = entity.getVideoImgUrl();
    if (videoImgUrl != null) {
      stmt.bindString(21, videoImgUrl);
    }
 
    String videoImgLocalUrl = entity.getVideoImgLocalUrl();
    if (videoImgLocalUrl != null) {
      stmt.bindString(22, videoImgLocalUrl);
    }
 
    String pictureThumUrl = entity.getPictureThumUrl();
    if (pictureThumUrl != null) {
      stmt.bindString(23, pictureThumUrl);
    }
    stmt.bindLong(24, entity.getSendDataStatus());
 
    String convPictureUrl = entity.getConvPictureUrl();
    if (convPictureUrl != null) {
      stmt.bindString(25, convPictureUrl);
    }
 
    String convName = entity.getConvName();
    if (convName != null) {
      stmt.bindString(26, convName);
    }
 
    String sessionType = entity.getSessionType();
    if (sessionType != null) {
      stmt.bindString(27, sessionType);
    }
 
    // callStr at 28 is the last parameter. Adding a column means extending both bindValues
    // methods, createTable, Properties and both readEntity methods in the same position.
    String callStr = entity.getCallStr();
    if (callStr != null) {
      stmt.bindString(28, callStr);
    }
  }

  /**
   * Called by the base class after an insert with the row id SQLite returned. Storing it in the
   * entity lets a later update or delete target that row, and the returned value is the key the
   * base class uses for the entity.
   */
  @Override
  protected final Long updateKeyAfterInsert(MessageItem entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }
  
  /**
   * Returns the id as the key, or null both for a null entity and for an entity not yet given an
   * id.
   */
  @Override
  public Long getKey(MessageItem entity) {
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

  /**
   * Lists the messages of the given session; the query is built once and reused.
   */
  public List<MessageItem> queryBySessionId(Long sessionId) {
    // Locking on the DAO makes concurrent first calls build the template only once; later calls
    // find it non-null and skip the builder.
    synchronized (this) {
      if (sessionListModel_AllMessageListQuery == null) {
        QueryBuilder<MessageItem> queryBuilder = queryBuilder();
        // eq(null) reserves parameter slot 0 in the SESSION_ID condition; the real value is set on
        // each call below.
        queryBuilder.where(Properties.SessionId.eq(null));
        sessionListModel_AllMessageListQuery = queryBuilder.build();
      }
    }
    // The parameter is set on the object returned by forCurrentThread(), not on the stored field itself.
    Query<MessageItem> query = sessionListModel_AllMessageListQuery.forCurrentThread();
    // forCurrentThread hands each thread its own copy of the query, so one thread setting slot 0
    // does not change the id another thread is querying with.
    query.setParameter(0, sessionId);
    // Loads every matching row through readEntity, giving an empty list when none match. No ORDER
    // BY is added, so row order is whatever SQLite returns.
    return query.list();
  }
  
  /** @inheritdoc */
  @Override    
  public MessageItem readEntity(Cursor cursor, int offset) {
    // index is reused for each nullable column: the assignment inside isNull stores the position
    // that the following getString or getLong then reads.
    int index;
    // Arguments follow the MessageItem constructor order, which matches the column order. offset
    // is where this table's columns start in the cursor row, so with offset 0 sessionId comes from
    // column 17, and with offset 5 from column 22.
    MessageItem entity = new MessageItem( //
        cursor.isNull(index = offset + 0) ? null : cursor.getLong(index), // id
        cursor.getInt(offset + 1), // itemType
        cursor.isNull(index = offset + 2) ? null : cursor.getString(index), // conversationType
        cursor.isNull(index = offset + 3) ? null : cursor.getString(index), // addTime
        cursor.isNull(index = offset + 4) ? null : cursor.getString(index), // messageType
        cursor.isNull(index = offset + 5) ? null : cursor.getString(index), // fromUserId
        cursor.isNull(index = offset + 6) ? null : cursor.getString(index), // isRead
        cursor.isNull(index = offset + 7) ? null : cursor.getString(index), // toUserId
        cursor.isNull(index = offset + 8) ? null : cursor.getString(index), // messageContent
        cursor.getInt(offset + 9), // duration
        cursor.getInt(offset + 10), // thumWidth
        cursor.getInt(offset + 11), // thumHight
        cursor.isNull(index = offset + 12) ? null : cursor.getString(index), // fileName
        cursor.isNull(index = offset + 13) ? null : cursor.getString(index), // fileSize
        cursor.isNull(index = offset + 14) ? null : cursor.getString(index), // localFilePath
        cursor.isNull(index = offset + 15) ? null : cursor.getString(index), // headImageUrl
        cursor.isNull(index = offset + 16) ? null : cursor.getString(index), // name
        cursor.isNull(index = offset + 17) ? null : cursor.getLong(index), // sessionId
        cursor.isNull(index = offset + 18) ? null : cursor.getString(index), // receiveLastContent
        cursor.isNull(index = offset + 19) ? null : cursor.getString(index), // dateTimeStr
        cursor.isNull(index = offset + 20) ? null : cursor.getString(index), // videoImgUrl
        cursor.isNull(index = offset + 21) ? null : cursor.getString(index), // videoImgLocalUrl
        cursor.isNull(index = offset + 22) ? null : cursor.getString(index), // pictureThumUrl
        cursor.getInt(offset + 23), // sendDataStatus
        cursor.isNull(index = offset + 24) ? null : cursor.getString(index), // convPictureUrl
        cursor.isNull(index = offset + 25) ? null : cursor.getString(index), // convName
        cursor.isNull(index = offset + 26) ? null : cursor.getString(index), // sessionType
        cursor.isNull(index = offset + 27) ? null : cursor.getString(index) // callStr
    );
    return entity;
  }

  /**
   * Reads only the key column at offset + 0, giving null when the row's _id is NULL.
   */
  @Override
  public Long readKey(Cursor cursor, int offset) {
        int index;
    return cursor.isNull(index = offset + 0) ? null : cursor.getLong(index);
  }

  /**
   * Fills an existing entity in place using the same positions as the constructing readEntity,
   * replacing every field, with null where a nullable column is NULL.
   */
  @Override
  public void readEntity(Cursor cursor, MessageItem entity, int offset) {
    int index;
    entity.setId(cursor.isNull(index = offset + 0) ? null : cursor.getLong(index));
    // Int columns such as itemType are read with getInt and no null test, relying on the NOT NULL
    // columns created by createTable.
    entity.setItemType(cursor.getInt(offset + 1));
    entity.setConversationType(cursor.isNull(index = offset + 2) ? null : cursor.getString(index));
    entity.setAddTime(cursor.isNull(index = offset + 3) ? null : cursor.getString(index));
    entity.setMessageType(cursor.isNull(index = offset + 4) ? null : cursor.getString(index));
    entity.setFromUserId(cursor.isNull(index = offset + 5) ? null : cursor.getString(index));
    entity.setIsRead(cursor.isNull(index = offset + 6) ? null : cursor.getString(index));
    entity.setToUserId(cursor.isNull(index = offset + 7) ? null : cursor.getString(index));
    entity.setMessageContent(cursor.isNull(index = offset + 8) ? null : cursor.getString(index));
    entity.setDuration(cursor.getInt(offset + 9));
    entity.setThumWidth(cursor.getInt(offset + 10));
    entity.setThumHight(cursor.getInt(offset + 11));
    entity.setFileName(cursor.isNull(index = offset + 12) ? null : cursor.getString(index));
    entity.setFileSize(cursor.isNull(index = offset + 13) ? null : cursor.getString(index));
    entity.setLocalFilePath(cursor.isNull(index = offset + 14) ? null : cursor.getString(index));
    entity.setHeadImageUrl(cursor.isNull(index = offset + 15) ? null : cursor.getString(index));
    entity.setName(cursor.isNull(index = offset + 16) ? null : cursor.getString(index));
    // sessionId is read with getLong at offset + 17, the same slot the other readEntity passes to
    // the constructor.
    entity.setSessionId(cursor.isNull(index = offset + 17) ? null : cursor.getLong(index));
    entity.setReceiveLastContent(cursor.isNull(index = offset + 18) ? null : cursor.getString(index));
    entity.setDateTimeStr(cursor.isNull(index = offset + 19) ? null : cursor.getString(index));
    entity.setVideoImgUrl(cursor.isNull(index = offset + 20) ? null : cursor.getString(index));
    entity.setVideoImgLocalUrl(cursor.isNull(index = offset + 21) ? null : cursor.getString(index));
    entity.setPictureThumUrl(cursor.isNull(index = offset + 22) ? null : cursor.getString(index));
    entity.setSendDataStatus(cursor.getInt(offset + 23));
    entity.setConvPictureUrl(cursor.isNull(index = offset + 24) ? null : cursor.getString(index));
    entity.setConvName(cursor.isNull(index = offset + 25) ? null : cursor.getString(index));
    entity.setSessionType(cursor.isNull(index = offset + 26) ? null : cursor.getString(index));
    entity.setCallStr(cursor.isNull(index = offset + 27) ? null : cursor.getString(index));
  }

  /**
   * True only when the entity carries an id; after an insert through this DAO, that is the row id
   * set by updateKeyAfterInsert.
   */
  @Override
  public boolean hasKey(MessageItem entity) {
    return entity.getId() != null;
  }

}

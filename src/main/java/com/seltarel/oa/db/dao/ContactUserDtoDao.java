/*
 * Maps ContactInfo objects to the three-column CONTACT_USER_DTO table using the same positional
 * scheme as the chat DAO: ordinal n is bound at n + 1 and read at offset + n, with id, name and
 * headImg at ordinals 0, 1 and 2. The base AbstractDao drives binding, copying the key after
 * insert and reading cursors. This DAO defines no custom queries.
 */
package com.seltarel.oa.db.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import app.contact.ContactInfo;

/** DAO for table "CONTACT_USER_DTO". */
public class ContactUserDtoDao extends AbstractDao<ContactInfo, Long> {

  public static final String TABLENAME = "CONTACT_USER_DTO";

  /**
   * Properties of entity ContactInfo.<br/>
   * Can be used for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    public final static Property HeadImg = new Property(2, String.class, "headImg", false, "HEAD_IMG");
  }


  public ContactUserDtoDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // Unlike CHAT_MODEL, _id has no AUTOINCREMENT: SQLite still assigns a row id when none is
    // bound, but may hand out an id again after the highest row is deleted.
    db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_USER_DTO\" (" + //
        "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
        "\"NAME\" TEXT," + // 1: name
        "\"HEAD_IMG\" TEXT);"); // 2: headImg
  }

  /** Drops the underlying database table. */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_USER_DTO\"";
    db.execSQL(sql);
  }

  @Override
  protected final void bindValues(SQLiteStatement stmt, ContactInfo entity) {
    // Clears the reused statement so that a null name or headImg is stored as NULL instead of
    // keeping a value bound for an earlier contact.
    stmt.clearBindings();
 
    Long id = entity.getId();
    // A contact that already has an id is written with that id, so rows keep ids supplied by the
    // caller; without one, SQLite assigns the row id.
    if (id != null) {
      stmt.bindLong(1, id);
    }
 
    String name = entity.getName();
    if (name != null) {
      stmt.bindString(2, name);
    }
 
    String headImg = entity.getHeadImg();
    if (headImg != null) {
      stmt.bindString(3, headImg);
    }
  }

  /**
   * Must bind the same indices and skip the same nulls as the SQLiteStatement bindValues.
   */
  @Override
  protected final void bindValues(DatabaseStatement stmt, ContactInfo entity) {
    stmt.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
 
    String name = entity.getName();
    if (name != null) {
      stmt.bindString(2, name);
    }
 
    String headImg = entity.getHeadImg();
    if (headImg != null) {
      stmt.bindString(3, headImg);
    }
  }

  @Override
  protected final Long updateKeyAfterInsert(ContactInfo entity, long rowId) {
    // Copies the row id SQLite returned into the contact, so an entity inserted without an id can
    // be updated or deleted afterwards.
    entity.setId(rowId);
    return rowId;
  }
  
  @Override
  public Long getKey(ContactInfo entity) {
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
  
  /** @inheritdoc */
  @Override    
  public ContactInfo readEntity(Cursor cursor, int offset) {
    int index;
    // Arguments follow column order; with offset 0, name is read from column 1 and headImg from
    // column 2, each null when the column is NULL.
    ContactInfo entity = new ContactInfo( //
        cursor.isNull(index = offset + 0) ? null : cursor.getLong(index), // id
        cursor.isNull(index = offset + 1) ? null : cursor.getString(index), // name
        cursor.isNull(index = offset + 2) ? null : cursor.getString(index) // headImg
    );
    return entity;
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
        int index;
    return cursor.isNull(index = offset + 0) ? null : cursor.getLong(index);
  }

  @Override
  public void readEntity(Cursor cursor, ContactInfo entity, int offset) {
    int index;
    entity.setId(cursor.isNull(index = offset + 0) ? null : cursor.getLong(index));
    entity.setName(cursor.isNull(index = offset + 1) ? null : cursor.getString(index));
    entity.setHeadImg(cursor.isNull(index = offset + 2) ? null : cursor.getString(index));
  }

  @Override
  public boolean hasKey(ContactInfo entity) {
    return entity.getId() != null;
  }

}

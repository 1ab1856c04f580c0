package com.seltarel.oa.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import c8.a_2;
import c8.g_2;

import app.contact.ContactInfo;

/** DAO for table "CONTACT_USER_DTO". */
public class ContactUserDtoDao extends a_2<ContactInfo, Long> {

  /**
   * Maps ContactInfo to CONTACT_USER_DTO. As in ChatModelDao, ordinal n is column n, bind index
   * n+1 and cursor column offset+n.
   */
  public static final String TABLENAME = "CONTACT_USER_DTO";

  /**
   * Properties of entity ContactInfo.<br/>
   * Can be used for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
    public final static g_2 Name = new g_2(1, String.class, "name", false, "NAME");
    public final static g_2 HeadImg = new g_2(2, String.class, "headImg", false, "HEAD_IMG");
  }


  public ContactUserDtoDao(f8.a_2 config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(d8.a_2 db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // "_id" is INTEGER PRIMARY KEY without AUTOINCREMENT. A NULL id still receives a row id, but
    // SQLite may reuse the id of a deleted highest row. Both other columns are nullable.
    db.b("CREATE TABLE " + constraint + "\"CONTACT_USER_DTO\" (" + //
        "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
        "\"NAME\" TEXT," + // 1: name
        "\"HEAD_IMG\" TEXT);"); // 2: headImg
  }

  /** Drops the underlying database table. */
  public static void dropTable(d8.a_2 db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_USER_DTO\"";
    db.b(sql);
  }

  @Override
  public final void d(SQLiteStatement stmt, ContactInfo entity) {
    // Clearing first makes skipped null fields bind as NULL rather than keep an earlier entity's
    // value.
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

  /**
   * Must bind the same indices and skip the same nulls as d.
   */
  @Override
  public final void e(d8.c_2 stmt, ContactInfo entity) {
    stmt.c();
 
    Long id = entity.getId();
    if (id != null) {
      stmt.b(1, id);
    }
 
    String name = entity.getName();
    if (name != null) {
      stmt.a(2, name);
    }
 
    String headImg = entity.getHeadImg();
    if (headImg != null) {
      stmt.a(3, headImg);
    }
  }

  @Override
  public final Long J(ContactInfo entity, long rowId) {
    // Stores the new row id in the entity and returns it as the key.
    entity.setId(rowId);
    return rowId;
  }
  
  @Override
  public Long n(ContactInfo entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  public final boolean v() {
    return true;
  }
  
  /** @inheritdoc */
  @Override    
  public ContactInfo E(Cursor cursor, int offset) {
    int index;
    ContactInfo entity = new ContactInfo( //
        cursor.isNull(index = offset + 0) ? null : cursor.getLong(index), // id
        cursor.isNull(index = offset + 1) ? null : cursor.getString(index), // name
        cursor.isNull(index = offset + 2) ? null : cursor.getString(index) // headImg
    );
    return entity;
  }

  @Override
  public Long F(Cursor cursor, int offset) {
        int index;
    return cursor.isNull(index = offset + 0) ? null : cursor.getLong(index);
  }
       

}

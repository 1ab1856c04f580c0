package com.seltarel.oa.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import c8.a_2;
import c8.g_2;

import com.seltarel.oa.bean.InputCacheDto;

import d8.c_2;

/**
 * Maps InputCacheDto to INPUT_CACHE_DTO. Only userId is required; both text columns may be NULL
 * and are read back as null.
 */
public class InputCacheDtoDao extends a_2<InputCacheDto, Long> {

    /**
     * Must equal the table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "INPUT_CACHE_DTO";

    /**
     * Properties of entity InputCacheDto.<br/>
     * Column index, type, property name, primary key flag and column name.
     */
    public static class Properties {
        public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public final static g_2 UserId = new g_2(1, int.class, "userId", false, "USER_ID");
        public final static g_2 FormTitle = new g_2(2, String.class, "formTitle", false, "FORM_TITLE");
        public final static g_2 InputContent = new g_2(3, String.class, "inputContent", false, "INPUT_CONTENT");
    }


    public InputCacheDtoDao(f8.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(d8.a_2 db, boolean ifNotExists) {
        // Without IF NOT EXISTS, creating a table that already exists fails with an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.b("CREATE TABLE " + constraint + "\"INPUT_CACHE_DTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"FORM_TITLE\" TEXT," + // 2: formTitle
                "\"INPUT_CONTENT\" TEXT);"); // 3: inputContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(d8.a_2 db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that does not exist fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INPUT_CACHE_DTO\"";
        db.b(sql);
    }

    @Override
    public final void d(SQLiteStatement stmt, InputCacheDto entity) {
        // Clearing is required because null strings are left unbound. Without it, values from the
        // previous entity would be written in their place.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId is a primitive int, always bound and widened to long, matching its NOT NULL
        // column.
        stmt.bindLong(2, entity.getUserId());
 
        String formTitle = entity.getFormTitle();
        if (formTitle != null) {
            stmt.bindString(3, formTitle);
        }
 
        String inputContent = entity.getInputContent();
        if (inputContent != null) {
            stmt.bindString(4, inputContent);
        }
    }

    @Override
    public final void e(c_2 stmt, InputCacheDto entity) {
        // Same parameter indexes as d; the two must be edited together.
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.b(1, id);
        }
        stmt.b(2, entity.getUserId());
 
        String formTitle = entity.getFormTitle();
        if (formTitle != null) {
            stmt.a(3, formTitle);
        }
 
        String inputContent = entity.getInputContent();
        if (inputContent != null) {
            stmt.a(4, inputContent);
        }
    }

    @Override
    public Long n(InputCacheDto entity) {
        // Returns null both for a null entity and for one whose id is not yet set.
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
    
    @Override
    public InputCacheDto E(Cursor cursor, int offset) {
        InputCacheDto entity = new InputCacheDto( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // formTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // inputContent
        );
        return entity;
    }
    
    @Override
    public final Long J(InputCacheDto entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long F(Cursor cursor, int offset) {
        // Reads only the key column. A NULL there gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}

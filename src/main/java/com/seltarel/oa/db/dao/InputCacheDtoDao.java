/*
 * Stores InputCacheDto objects in the INPUT_CACHE_DTO SQLite table for greenDAO's AbstractDao,
 * which drives writes through bindValues and reads through readEntity and readKey. A row holds an
 * auto-incremented _id, a required user id and two optional text columns, formTitle and
 * inputContent. The positions used by Properties, createTable, the binds and the cursor reads line
 * up, with each bind parameter one above its property ordinal. Adding or reordering a column
 * therefore means editing all of them together.
 */
package com.seltarel.oa.db.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import com.seltarel.oa.bean.InputCacheDto;

import org.greenrobot.greendao.database.DatabaseStatement;

public class InputCacheDtoDao extends AbstractDao<InputCacheDto, Long> {

    /**
     * The same name appears as a quoted literal in createTable and dropTable, which do not read
     * this constant, so a rename must change all three.
     */
    public static final String TABLENAME = "INPUT_CACHE_DTO";

    /**
     * Properties of entity InputCacheDto.<br/>
     * Column index, type, property name, primary key flag and column name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property FormTitle = new Property(2, String.class, "formTitle", false, "FORM_TITLE");
        public final static Property InputContent = new Property(3, String.class, "inputContent", false, "INPUT_CONTENT");
    }


    public InputCacheDtoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted; USER_ID alone is NOT NULL, matching its primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"INPUT_CACHE_DTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"FORM_TITLE\" TEXT," + // 2: formTitle
                "\"INPUT_CONTENT\" TEXT);"); // 3: inputContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INPUT_CACHE_DTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InputCacheDto entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId is a primitive int, so it is always bound; property ordinal 1 becomes parameter 2
        // here.
        stmt.bindLong(2, entity.getUserId());
 
        // formTitle and inputContent are skipped when null, and the clearBindings call above is
        // what makes those skipped parameters SQL NULL.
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
    protected final void bindValues(DatabaseStatement stmt, InputCacheDto entity) {
        // Same parameter indexes as the SQLiteStatement bindValues; the two must be edited together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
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
    public Long getKey(InputCacheDto entity) {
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
    public InputCacheDto readEntity(Cursor cursor, int offset) {
        // This entity's columns start at offset in the cursor, so column k is read at offset + k;
        // a NULL _id turns into a null Long rather than 0, leaving the entity keyless.
        InputCacheDto entity = new InputCacheDto( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // formTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // inputContent
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(InputCacheDto entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at offset; the result is null when the row holds NULL there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public void readEntity(Cursor cursor, InputCacheDto entity, int offset) {
        // Fills an existing instance in place, field by field, instead of constructing a new one
        // as the other readEntity does.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setFormTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInputContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public boolean hasKey(InputCacheDto entity) {
        return entity.getId() != null;
    }

}

/*
 * Maps FormValueEntity objects to rows of the FORM_VALUE_ENTITY SQLite table for greenDAO's
 * AbstractDao. The base class runs inserts, updates and loads, and calls back into the methods
 * here. Each field keeps one position throughout: its Properties ordinal, its place in createTable
 * and its cursor offset in readEntity. Its bind parameter is that number plus one, because SQL
 * parameters start at 1. After an insert, the base class passes the new row id to
 * updateKeyAfterInsert so the entity learns its key.
 */
package com.seltarel.oa.db.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import com.seltarel.oa.bean.FormValueEntity;

import org.greenrobot.greendao.database.DatabaseStatement;

public class FormValueEntityDao extends AbstractDao<FormValueEntity, Long> {

    public static final String TABLENAME = "FORM_VALUE_ENTITY";

    /**
     * Properties of entity FormValueEntity.<br/>
     * Column index, type, property name, primary key flag and column name.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the offsets read in
         * readEntity; id alone is the key and lives in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OaApproveId = new Property(1, int.class, "oaApproveId", false, "OA_APPROVE_ID");
        public final static Property UserId = new Property(2, int.class, "userId", false, "USER_ID");
        public final static Property FormValue = new Property(3, String.class, "formValue", false, "FORM_VALUE");
    }


    public FormValueEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS, so a repeat call on an
        // existing table does nothing instead of raising a SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FORM_VALUE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OA_APPROVE_ID\" INTEGER NOT NULL ," + // 1: oaApproveId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"FORM_VALUE\" TEXT);"); // 3: formValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORM_VALUE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FormValueEntity entity) {
        // Null fields below are skipped rather than bound, so clearing first is what makes them
        // SQL NULL instead of the previous row's value on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next row id to the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOaApproveId());
        stmt.bindLong(3, entity.getUserId());
 
        String formValue = entity.getFormValue();
        if (formValue != null) {
            stmt.bindString(4, formValue);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FormValueEntity entity) {
        // Must keep the same parameter indexes as the SQLiteStatement bindValues, field for field.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOaApproveId());
        stmt.bindLong(3, entity.getUserId());
 
        String formValue = entity.getFormValue();
        if (formValue != null) {
            stmt.bindString(4, formValue);
        }
    }

    @Override
    public Long getKey(FormValueEntity entity) {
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
    public FormValueEntity readEntity(Cursor cursor, int offset) {
        FormValueEntity entity = new FormValueEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // oaApproveId
            cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // formValue
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(FormValueEntity entity, long rowId) {
        // Writes the SQLite row id back into the entity, so a fresh insert ends with a non-null id
        // and hasKey turns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public void readEntity(Cursor cursor, FormValueEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOaApproveId(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setFormValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public boolean hasKey(FormValueEntity entity) {
        // Unlike getKey this does not check for a null entity, so the argument must be non-null.
        return entity.getId() != null;
    }

}

/*
 * Maps UserCommonEntity objects to rows of the USER_COMMON_ENTITY SQLite table for greenDAO's
 * AbstractDao. The base class handles inserts, updates, loads and deletes, and calls back into the
 * methods here to move values between entity fields and SQL. Twelve fields keep one position each
 * across Properties, createTable, both bindValues and both readEntity methods, with each bind
 * parameter one above its property ordinal. Inserts leave _id to SQLite and then copy the assigned
 * row id back into the entity through updateKeyAfterInsert.
 */
package com.seltarel.oa.db.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import com.seltarel.oa.bean.UserCommonEntity;

import org.greenrobot.greendao.database.DatabaseStatement;

public class UserCommonEntityDao extends AbstractDao<UserCommonEntity, Long> {

    /**
     * The same name is written as a literal in createTable and dropTable, which do not read this
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "USER_COMMON_ENTITY";

    /**
     * Properties of entity UserCommonEntity.<br/>
     * Column index, type, property name, primary key flag and column name.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 must match the column order in createTable and the cursor offsets in
         * readEntity; the four int properties are primitives and map to the four NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property OaApproveName = new Property(2, String.class, "oaApproveName", false, "OA_APPROVE_NAME");
        public final static Property OaApproveId = new Property(3, int.class, "oaApproveId", false, "OA_APPROVE_ID");
        public final static Property IsUse = new Property(4, String.class, "isUse", false, "IS_USE");
        public final static Property OaApproveCompanys = new Property(5, String.class, "oaApproveCompanys", false, "OA_APPROVE_COMPANYS");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
        public final static Property OaApproveImg = new Property(7, String.class, "oaApproveImg", false, "OA_APPROVE_IMG");
        public final static Property OaApproveGroupId = new Property(8, int.class, "oaApproveGroupId", false, "OA_APPROVE_GROUP_ID");
        public final static Property OaApproveExportUsers = new Property(9, String.class, "oaApproveExportUsers", false, "OA_APPROVE_EXPORT_USERS");
        public final static Property OaApproveUsers = new Property(10, String.class, "oaApproveUsers", false, "OA_APPROVE_USERS");
        public final static Property Count = new Property(11, int.class, "count", false, "COUNT");
    }


    public UserCommonEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so a repeat call
        // leaves an existing table untouched instead of raising a SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing a row id, even one freed by deleting the highest
        // row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_COMMON_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"OA_APPROVE_NAME\" TEXT," + // 2: oaApproveName
                "\"OA_APPROVE_ID\" INTEGER NOT NULL ," + // 3: oaApproveId
                "\"IS_USE\" TEXT," + // 4: isUse
                "\"OA_APPROVE_COMPANYS\" TEXT," + // 5: oaApproveCompanys
                "\"REMARK\" TEXT," + // 6: remark
                "\"OA_APPROVE_IMG\" TEXT," + // 7: oaApproveImg
                "\"OA_APPROVE_GROUP_ID\" INTEGER NOT NULL ," + // 8: oaApproveGroupId
                "\"OA_APPROVE_EXPORT_USERS\" TEXT," + // 9: oaApproveExportUsers
                "\"OA_APPROVE_USERS\" TEXT," + // 10: oaApproveUsers
                "\"COUNT\" INTEGER NOT NULL );"); // 11: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_COMMON_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserCommonEntity entity) {
        // String fields left null are skipped below, not bound, so this clear is what makes them
        // SQL NULL; without it a reused statement would carry the previous entity's strings.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 stays NULL for an entity with no id, which lets SQLite pick the
            // AUTOINCREMENT row id.
            stmt.bindLong(1, id);
        }
        // Ordinal 1, userId, binds as parameter 2, and likewise ordinals 3, 8 and 11 bind as 4, 9
        // and 12; these ints are always bound.
        stmt.bindLong(2, entity.getUserId());
 
        String oaApproveName = entity.getOaApproveName();
        if (oaApproveName != null) {
            stmt.bindString(3, oaApproveName);
        }
        stmt.bindLong(4, entity.getOaApproveId());
 
        String isUse = entity.getIsUse();
        if (isUse != null) {
            stmt.bindString(5, isUse);
        }
 
        String oaApproveCompanys = entity.getOaApproveCompanys();
        if (oaApproveCompanys != null) {
            stmt.bindString(6, oaApproveCompanys);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String oaApproveImg = entity.getOaApproveImg();
        if (oaApproveImg != null) {
            stmt.bindString(8, oaApproveImg);
        }
        stmt.bindLong(9, entity.getOaApproveGroupId());
 
        String oaApproveExportUsers = entity.getOaApproveExportUsers();
        if (oaApproveExportUsers != null) {
            stmt.bindString(10, oaApproveExportUsers);
        }
 
        String oaApproveUsers = entity.getOaApproveUsers();
        if (oaApproveUsers != null) {
            stmt.bindString(11, oaApproveUsers);
        }
        stmt.bindLong(12, entity.getCount());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserCommonEntity entity) {
        // Must keep the same parameter indexes as the SQLiteStatement bindValues for all 12 fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String oaApproveName = entity.getOaApproveName();
        if (oaApproveName != null) {
            stmt.bindString(3, oaApproveName);
        }
        stmt.bindLong(4, entity.getOaApproveId());
 
        String isUse = entity.getIsUse();
        if (isUse != null) {
            stmt.bindString(5, isUse);
        }
 
        String oaApproveCompanys = entity.getOaApproveCompanys();
        if (oaApproveCompanys != null) {
            stmt.bindString(6, oaApproveCompanys);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String oaApproveImg = entity.getOaApproveImg();
        if (oaApproveImg != null) {
            stmt.bindString(8, oaApproveImg);
        }
        stmt.bindLong(9, entity.getOaApproveGroupId());
 
        String oaApproveExportUsers = entity.getOaApproveExportUsers();
        if (oaApproveExportUsers != null) {
            stmt.bindString(10, oaApproveExportUsers);
        }
 
        String oaApproveUsers = entity.getOaApproveUsers();
        if (oaApproveUsers != null) {
            stmt.bindString(11, oaApproveUsers);
        }
        stmt.bindLong(12, entity.getCount());
    }

    /**
     * Returns null for a null entity, and also for one whose id has not been set yet by a load or
     * by updateKeyAfterInsert.
     */
    @Override
    public Long getKey(UserCommonEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Tells the base class these entities can change in place; updateKeyAfterInsert and the second
     * readEntity both write into an existing entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public UserCommonEntity readEntity(Cursor cursor, int offset) {
        // Constructs the entity from the row starting at offset; columns 1, 3, 8 and 11 are read
        // straight as ints because they are NOT NULL, while the nullable ones check isNull so NULL
        // becomes null.
        UserCommonEntity entity = new UserCommonEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // oaApproveName
            cursor.getInt(offset + 3), // oaApproveId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isUse
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // oaApproveCompanys
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // oaApproveImg
            cursor.getInt(offset + 8), // oaApproveGroupId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // oaApproveExportUsers
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // oaApproveUsers
            cursor.getInt(offset + 11) // count
        );
        return entity;
    }
    
    @Override
    protected final Long updateKeyAfterInsert(UserCommonEntity entity, long rowId) {
        // Stores the new row id on the entity so later update or delete calls can address the same
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id at offset; the result is null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public void readEntity(Cursor cursor, UserCommonEntity entity, int offset) {
        // Refills an existing instance from the row at offset, in the same column order as the
        // constructor arguments in the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setOaApproveName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOaApproveId(cursor.getInt(offset + 3));
        entity.setIsUse(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOaApproveCompanys(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOaApproveImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOaApproveGroupId(cursor.getInt(offset + 8));
        entity.setOaApproveExportUsers(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOaApproveUsers(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCount(cursor.getInt(offset + 11));
    }

    @Override
    public boolean hasKey(UserCommonEntity entity) {
        // Requires a non-null entity, unlike getKey, and is true once id is set.
        return entity.getId() != null;
    }

}

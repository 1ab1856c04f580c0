package com.seltarel.oa.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import c8.a_2;
import c8.g_2;

import com.seltarel.oa.bean.UserCommonEntity;

import d8.c_2;

/**
 * Maps UserCommonEntity to USER_COMMON_ENTITY. The four int properties (userId, oaApproveId,
 * oaApproveGroupId, count) are NOT NULL columns and are always written; the seven text columns may
 * be NULL.
 */
public class UserCommonEntityDao extends a_2<UserCommonEntity, Long> {

    public static final String TABLENAME = "USER_COMMON_ENTITY";

    /**
     * Properties of entity UserCommonEntity.<br/>
     * Column index, type, property name, primary key flag and column name.
     */
    public static class Properties {
        public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public final static g_2 UserId = new g_2(1, int.class, "userId", false, "USER_ID");
        public final static g_2 OaApproveName = new g_2(2, String.class, "oaApproveName", false, "OA_APPROVE_NAME");
        /**
         * Positions follow the Properties order, not the type. This int sits between text columns,
         * so its parameter index is 4.
         */
        public final static g_2 OaApproveId = new g_2(3, int.class, "oaApproveId", false, "OA_APPROVE_ID");
        /**
         * isUse is held as TEXT, not as a number or boolean.
         */
        public final static g_2 IsUse = new g_2(4, String.class, "isUse", false, "IS_USE");
        public final static g_2 OaApproveCompanys = new g_2(5, String.class, "oaApproveCompanys", false, "OA_APPROVE_COMPANYS");
        public final static g_2 Remark = new g_2(6, String.class, "remark", false, "REMARK");
        public final static g_2 OaApproveImg = new g_2(7, String.class, "oaApproveImg", false, "OA_APPROVE_IMG");
        public final static g_2 OaApproveGroupId = new g_2(8, int.class, "oaApproveGroupId", false, "OA_APPROVE_GROUP_ID");
        public final static g_2 OaApproveExportUsers = new g_2(9, String.class, "oaApproveExportUsers", false, "OA_APPROVE_EXPORT_USERS");
        public final static g_2 OaApproveUsers = new g_2(10, String.class, "oaApproveUsers", false, "OA_APPROVE_USERS");
        public final static g_2 Count = new g_2(11, int.class, "count", false, "COUNT");
    }


    public UserCommonEntityDao(f8.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(d8.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.b("CREATE TABLE " + constraint + "\"USER_COMMON_ENTITY\" (" + //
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
    public static void dropTable(d8.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_COMMON_ENTITY\"";
        db.b(sql);
    }

    @Override
    public final void d(SQLiteStatement stmt, UserCommonEntity entity) {
        // Text fields are skipped when null, so bindings must be cleared first or the previous
        // entity's strings would be written instead of NULL.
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
        // The int fields are bound unconditionally. A value of 0 is stored as 0, never NULL.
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
        // oaApproveGroupId is parameter 9, between text parameters 8 and 10.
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
    public final void e(c_2 stmt, UserCommonEntity entity) {
        // Must keep the same parameter indexes as d for all 12 fields.
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.b(1, id);
        }
        stmt.b(2, entity.getUserId());
 
        String oaApproveName = entity.getOaApproveName();
        if (oaApproveName != null) {
            stmt.a(3, oaApproveName);
        }
        stmt.b(4, entity.getOaApproveId());
 
        String isUse = entity.getIsUse();
        if (isUse != null) {
            stmt.a(5, isUse);
        }
 
        String oaApproveCompanys = entity.getOaApproveCompanys();
        if (oaApproveCompanys != null) {
            stmt.a(6, oaApproveCompanys);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.a(7, remark);
        }
 
        String oaApproveImg = entity.getOaApproveImg();
        if (oaApproveImg != null) {
            stmt.a(8, oaApproveImg);
        }
        stmt.b(9, entity.getOaApproveGroupId());
 
        String oaApproveExportUsers = entity.getOaApproveExportUsers();
        if (oaApproveExportUsers != null) {
            stmt.a(10, oaApproveExportUsers);
        }
 
        String oaApproveUsers = entity.getOaApproveUsers();
        if (oaApproveUsers != null) {
            stmt.a(11, oaApproveUsers);
        }
        stmt.b(12, entity.getCount());
    }

    @Override
    public Long n(UserCommonEntity entity) {
        // Returns null for a null entity and for one whose id is not yet set.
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
    public UserCommonEntity E(Cursor cursor, int offset) {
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
    public final Long J(UserCommonEntity entity, long rowId) {
        // The row id from the insert is stored on the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long F(Cursor cursor, int offset) {
        // Reads only the key column. A NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}

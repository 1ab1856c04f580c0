/*
 * Maps UserInfoEntity to the USER_INFO_ENTITY table for greenDAO, using the column indexes listed
 * in Properties. bindValues writes an entity into a statement at parameters 1-9, readEntity reads
 * a cursor row starting at offset in the same column order, and createTable lays out the columns
 * in that order too. Because of this, Properties, createTable, both bindValues methods and both
 * readEntity methods must change together. The id column holds the Long key, which stays null
 * until the first insert and is then set from the new row id.
 */
package com.seltarel.oa.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.seltarel.oa.bean.UserInfoEntity;

/** DAO for table "USER_INFO_ENTITY". */
public class UserInfoEntityDao extends AbstractDao<UserInfoEntity, Long> {

    public static final String TABLENAME = "USER_INFO_ENTITY";

    /**
     * Properties of entity UserInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, with the primary-key flag set and the column name _id. This is the column
         * readKey reads at offset 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property RoleModels = new Property(2, String.class, "roleModels", false, "ROLE_MODELS");
        public final static Property HeadImg = new Property(3, String.class, "headImg", false, "HEAD_IMG");
        public final static Property DeptName = new Property(4, String.class, "deptName", false, "DEPT_NAME");
        public final static Property WxOpenid = new Property(5, String.class, "wxOpenid", false, "WX_OPENID");
        public final static Property Duty = new Property(6, String.class, "duty", false, "DUTY");
        public final static Property Account = new Property(7, String.class, "account", false, "ACCOUNT");
        /**
         * A primitive int, so it maps to a NOT NULL column and is bound and read with no null
         * check.
         */
        public final static Property UserId = new Property(8, int.class, "userId", false, "USER_ID");
    }


    public UserInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, the statement does nothing when the table already exists,
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ROLE_MODELS\" TEXT," + // 2: roleModels
                "\"HEAD_IMG\" TEXT," + // 3: headImg
                "\"DEPT_NAME\" TEXT," + // 4: deptName
                "\"WX_OPENID\" TEXT," + // 5: wxOpenid
                "\"DUTY\" TEXT," + // 6: duty
                "\"ACCOUNT\" TEXT," + // 7: account
                "\"USER_ID\" INTEGER NOT NULL );"); // 8: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes all stored users with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoEntity entity) {
        // Resets every parameter to NULL first. Without this, a reused statement would keep the
        // previous entity's value wherever this entity's field is null.
        stmt.clearBindings();

        // A null id is left as NULL, and SQLite then assigns the next row id to the INTEGER
        // PRIMARY KEY column on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String roleModels = entity.getRoleModels();
        if (roleModels != null) {
            stmt.bindString(3, roleModels);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(4, headImg);
        }

        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(5, deptName);
        }

        String wxOpenid = entity.getWxOpenid();
        if (wxOpenid != null) {
            stmt.bindString(6, wxOpenid);
        }

        String duty = entity.getDuty();
        if (duty != null) {
            stmt.bindString(7, duty);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(8, account);
        }
        // Bound on every call, as parameter 9, which matches the USER_ID column.
        stmt.bindLong(9, entity.getUserId());
    }

    /**
     * Binds the same values for greenDAO's own statement wrapper. Parameter positions must stay
     * identical to the SQLiteStatement version above.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String roleModels = entity.getRoleModels();
        if (roleModels != null) {
            stmt.bindString(3, roleModels);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(4, headImg);
        }

        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(5, deptName);
        }

        String wxOpenid = entity.getWxOpenid();
        if (wxOpenid != null) {
            stmt.bindString(6, wxOpenid);
        }

        String duty = entity.getDuty();
        if (duty != null) {
            stmt.bindString(7, duty);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(8, account);
        }
        stmt.bindLong(9, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; for a plain query on this
        // table it is 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfoEntity readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getLong and getString do not give null for a NULL
        // column; getLong, for example, returns 0, which would look like a real id. The arguments
        // follow the table's column order.
        UserInfoEntity entity = new UserInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roleModels
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headImg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deptName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wxOpenid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // duty
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // account
            cursor.getInt(offset + 8) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfoEntity entity, int offset) {
        // Fills an existing entity instead of creating one, reading the same columns at the same
        // offsets as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoleModels(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeptName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWxOpenid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuty(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserId(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfoEntity entity, long rowId) {
        // Writes the generated row id back into the entity, so that later updates and deletes find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfoEntity entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoEntity entity) {
        // Returns true once the entity has an id, for example after an insert. An entity whose id
        // is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows stored entities to be updated in place by their key.
        return true;
    }

}

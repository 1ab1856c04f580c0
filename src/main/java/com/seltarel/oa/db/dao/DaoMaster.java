/*
 * Holds the schema for the seven DAOs of this database. It creates or drops every table in one
 * pass, registers each DAO class so its column configuration can be built, and opens DaoSession
 * objects over the same database. OpenHelper creates the tables on first open, and DevOpenHelper
 * handles a version change by deleting and recreating them.
 */
package com.seltarel.oa.db.dao;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it makes an existing database go
     * through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 23;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        FormValueEntityDao.createTable(db, ifNotExists);
        InputCacheDtoDao.createTable(db, ifNotExists);
        UserCommonEntityDao.createTable(db, ifNotExists);
        UserInfoEntityDao.createTable(db, ifNotExists);
        ContactUserDtoDao.createTable(db, ifNotExists);
        ChatModelDao.createTable(db, ifNotExists);
        SessionListModelDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        FormValueEntityDao.dropTable(db, ifExists);
        InputCacheDtoDao.dropTable(db, ifExists);
        UserCommonEntityDao.dropTable(db, ifExists);
        UserInfoEntityDao.dropTable(db, ifExists);
        ContactUserDtoDao.dropTable(db, ifExists);
        ChatModelDao.dropTable(db, ifExists);
        SessionListModelDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call builds a DaoConfig for that DAO and stores it in
        // daoConfigMap, which DaoSession later clones. A DAO left out here has no config for a
        // session to use.
        super(db, SCHEMA_VERSION);
        registerDaoClass(FormValueEntityDao.class);
        registerDaoClass(InputCacheDtoDao.class);
        registerDaoClass(UserCommonEntityDao.class);
        registerDaoClass(UserInfoEntityDao.class);
        registerDaoClass(ContactUserDtoDao.class);
        registerDaoClass(ChatModelDao.class);
        registerDaoClass(SessionListModelDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope caches entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs for a database with no stored version yet, so the tables are created without IF
            // NOT EXISTS.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on upgrade and creates them again.
     */
    public static class DevOpenHelper extends OpenHelper {
        protected DevOpenHelper() {
            super(null, null);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true tolerates tables missing from the old schema. onCreate then
            // recreates all of them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

package com.seltarel.oa.db.dao;

import android.content.Context;
import android.util.Log;

import c8.b_2;

import d8.a_2;

import e8.d_2;

public class DaoMaster extends b_2 {
    /**
     * Any column or table change in a DAO needs this raised. Under DevOpenHelper, that upgrade
     * drops every table along with its rows.
     */
    public static final int SCHEMA_VERSION = 23;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(a_2 db, boolean ifNotExists) {
        // Each DAO must be listed here, in dropAllTables, in the constructor below and in
        // DaoSession.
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
    public static void dropAllTables(a_2 db, boolean ifExists) {
        FormValueEntityDao.dropTable(db, ifExists);
        InputCacheDtoDao.dropTable(db, ifExists);
        UserCommonEntityDao.dropTable(db, ifExists);
        UserInfoEntityDao.dropTable(db, ifExists);
        ContactUserDtoDao.dropTable(db, ifExists);
        ChatModelDao.dropTable(db, ifExists);
        SessionListModelDao.dropTable(db, ifExists);
    }

    public DaoMaster(a_2 db) {
        super(db, SCHEMA_VERSION);
        a(FormValueEntityDao.class);
        a(InputCacheDtoDao.class);
        a(UserCommonEntityDao.class);
        a(UserInfoEntityDao.class);
        a(ContactUserDtoDao.class);
        a(ChatModelDao.class);
        a(SessionListModelDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, d_2.Session, daoConfigMap);
    }

    public static abstract class OpenHelper extends d8.b_2 {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void d(a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so this fails if any of the tables already exists.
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
        public void f(a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true tolerates tables missing from the old schema. d then
            // recreates all of them empty.
            dropAllTables(db, true);
            d(db);
        }
    }

}

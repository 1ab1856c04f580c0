/*
 * Opens a greenDAO database file by name and, on a schema version change, migrates its tables with
 * MigrationHelper. That library copies existing rows aside, drops and recreates the tables through
 * DaoMaster, then restores the rows. The Database-typed onUpgrade is empty, so the SQLiteDatabase
 * overload does all the upgrade work.
 */
package com.seltarel.oa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.seltarel.oa.db.dao.ChatModelDao;
import com.seltarel.oa.db.dao.DaoMaster;
import com.seltarel.oa.db.dao.FormValueEntityDao;
import com.seltarel.oa.db.dao.InputCacheDtoDao;
import com.seltarel.oa.db.dao.SessionListModelDao;
import com.seltarel.oa.db.dao.UserCommonEntityDao;
import com.seltarel.oa.db.dao.UserInfoEntityDao;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // super forwards to the Database overload above, which is empty, so only the migration
        // below changes the schema.
        super.onUpgrade(db, oldVersion, newVersion);
        // The listener lets MigrationHelper drop and recreate every DaoMaster table; rows are
        // carried over for the DAO classes listed at the end.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, UserInfoEntityDao.class, UserCommonEntityDao.class, InputCacheDtoDao.class, FormValueEntityDao.class, SessionListModelDao.class, ChatModelDao.class);
    }

}

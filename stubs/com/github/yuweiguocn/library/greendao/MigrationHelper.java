// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn:GreenDaoUpgradeHelper),
// written from the app's callers, on greenDAO: on a schema upgrade it keeps the rows of the given
// DAOs' tables. Each table is copied to a temporary table, all tables are dropped and created anew
// (by the listener, or by each DAO's dropTable/createTable), and the rows are copied back through
// the columns the old and new tables share; a new NOT NULL column without a default gets 0 or ''.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        migrate(new StandardDatabase(db), null, daoClasses);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        migrate(new StandardDatabase(db), listener, daoClasses);
    }

    @SafeVarargs
    public static void migrate(Database database, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(database, daoClass).tablename;
            if (columns(database, table).isEmpty()) {
                continue;
            }
            database.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            database.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            saved.add(table);
        }
        if (listener != null) {
            listener.onDropAllTables(database, true);
            listener.onCreateAllTables(database, false);
        } else {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                callStatic(daoClass, "dropTable", database, true);
            }
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                callStatic(daoClass, "createTable", database, false);
            }
        }
        for (String table : saved) {
            String temp = table + "_TEMP";
            Map<String, String> oldColumns = columns(database, temp);
            StringBuilder into = new StringBuilder(), select = new StringBuilder();
            for (Map.Entry<String, String> column : columns(database, table).entrySet()) {
                String value;
                if (oldColumns.containsKey(column.getKey())) {
                    value = "\"" + column.getKey() + "\"";
                } else if (column.getValue() != null) {
                    value = column.getValue();
                } else {
                    continue;
                }
                into.append(into.length() == 0 ? "" : ",").append('"').append(column.getKey()).append('"');
                select.append(select.length() == 0 ? "" : ",").append(value);
            }
            if (into.length() > 0) {
                database.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select + " FROM \"" + temp + "\"");
            }
            database.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        }
    }

    /**
     * The table's columns in order, each with the value a copied row needs when the old table
     * lacks it: 0 or '' for NOT NULL without a default, else null (the column is left out).
     */
    private static Map<String, String> columns(Database database, String table) {
        Map<String, String> columns = new LinkedHashMap<>();
        try (Cursor c = database.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndexOrThrow("name"));
                String type = c.getString(c.getColumnIndexOrThrow("type"));
                boolean notNull = c.getInt(c.getColumnIndexOrThrow("notnull")) == 1;
                boolean hasDefault = !c.isNull(c.getColumnIndexOrThrow("dflt_value"));
                boolean isText = type != null && type.toUpperCase().contains("TEXT");
                columns.put(name, notNull && !hasDefault ? (isText ? "''" : "0") : null);
            }
        }
        return columns;
    }

    private static void callStatic(Class<?> daoClass, String method, Database database, boolean flag) {
        try {
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, database, flag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(daoClass.getName() + "." + method, e);
        }
    }
}

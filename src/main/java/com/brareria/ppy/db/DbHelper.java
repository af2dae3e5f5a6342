/*
 * Supplies the database creation callback at schema version 1. When the database is first created,
 * it instantiates each class from BaseTable's list and executes that table's CREATE statement. An
 * upgrade currently runs no SQL.
 */
package com.brareria.ppy.db;

import android.text.TextUtils;

import com.brareria.ppy.crash.CrashHandler;

public class DbHelper extends android.arch.persistence.db.SupportSQLiteOpenHelper.Callback {

    private static final int version = 1;

    public DbHelper() {
        super(version);
    }

    @Override
    public void onCreate(android.arch.persistence.db.SupportSQLiteDatabase db) {
        operateTable(db, "");
    }

    /**
     * An empty prefix runs each table's full CREATE statement. Any other prefix is prepended to
     * the bare table name, so "DROP TABLE IF EXISTS " becomes "DROP TABLE IF EXISTS ykcity".
     */
    private void operateTable(android.arch.persistence.db.SupportSQLiteDatabase db, String prefix) {
        for (Class<BaseTable> table : BaseTable.getTableClasses()) {
            try {
                BaseTable baseTable = table.newInstance();
                if (TextUtils.isEmpty(prefix)) {
                    db.execSQL(baseTable.createSql());
                } else {
                    db.execSQL(prefix + baseTable.getTableName());
                }
            } catch (Throwable e) {
                // A failure on one table is reported and the loop moves on, so the remaining
                // tables are still processed.
                CrashHandler.getInstance().handleException(e, "DBHelper->operateTable()", false);
            }
        }
    }

    @Override
    public void onUpgrade(android.arch.persistence.db.SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) return;
        // Steps through each version from oldVersion up to newVersion minus one; the empty body
        // leaves the existing tables unchanged.
        for (int old = oldVersion; old < newVersion; old++) {
            // no schema migrations defined
        }
    }

}

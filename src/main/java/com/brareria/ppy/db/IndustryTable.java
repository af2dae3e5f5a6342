/*
 * Declares the ykindustry schema used by IndustryDao: parent id and industry id integers
 * defaulting to 0, plus a nullable name.
 */
package com.brareria.ppy.db;

import android.support.v4.util.ArrayMap;

public class IndustryTable extends BaseTable {
    public static final String tableName = "ykindustry";
    public static final String parentIdColumn = "parentid";
    public static final String industryIdColumn = "industryid";
    public static final String nameColumn = "name";


    private static final ArrayMap<String, String> columns = new ArrayMap<String, String>();

    static {
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        // Because of the NOT NULL DEFAULT 0 constraint, an insert that omits parentid stores 0
        // rather than failing.
        columns.put(parentIdColumn, "INTEGER NOT NULL DEFAULT 0");
        columns.put(industryIdColumn, "INTEGER NOT NULL DEFAULT 0");
        columns.put(nameColumn, "TEXT DEFAULT NULL");
    }

    @Override
    protected ArrayMap<String, String> getColumns() {
        return columns;
    }

    /**
     * Returns the shared static map itself, so any change made through it also alters what
     * createSql generates afterwards.
     */
    public static ArrayMap<String, String> columnMap(){
        return columns;
    }

    public static String tableName(){
        return tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}

/*
 * Declares the ykchaowen schema used by ChaoWenDao: an auto-increment key plus two nullable text
 * columns for the id and name.
 */
package com.brareria.ppy.db;

import android.support.v4.util.ArrayMap;

public class ChaoWenTable extends BaseTable {
    public static final String tableName = "ykchaowen";
    public static final String chaoWenIdColumn = "chaowenid";
    public static final String chaoWenNameColumn = "chaowenname";

    /**
     * Shared by every instance. columnMap returns this same map, so any change made through it
     * alters future createSql output.
     */
    private static final ArrayMap<String, String> columns = new ArrayMap<String, String>();

    static {
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(chaoWenIdColumn, "TEXT DEFAULT NULL");
        columns.put(chaoWenNameColumn, "TEXT DEFAULT NULL");
    }

    @Override
    protected ArrayMap<String, String> getColumns() {
        return columns;
    }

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

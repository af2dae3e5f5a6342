/*
 * Declares the ykcity schema that CityDao reads and writes: parent and city ids, a name, initials
 * and pinyin.
 */
package com.brareria.ppy.db;

import android.support.v4.util.ArrayMap;

public class CityTable extends BaseTable {
    public static final String tableName = "ykcity";
    public static final String parentIdColumn = "parentid";
    public static final String cityIdColumn = "cityid";
    /**
     * The stored column name is cityame. CityDao's search SQL spells this name out literally, so
     * the two must change together.
     */
    public static final String cityNameColumn = "cityame";
    public static final String initialsColumn = "initials";
    public static final String pinyinColumn = "pinyin";

    private static final ArrayMap<String, String> columns = new ArrayMap<>();

    static {
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        // The ids and name are NOT NULL, so an insert that leaves any of them out fails.
        columns.put(parentIdColumn, "INTEGER NOT NULL");
        columns.put(cityIdColumn, "INTEGER NOT NULL");
        columns.put(cityNameColumn, "TEXT NOT NULL");
        columns.put(initialsColumn, "TEXT DEFAULT NULL");
        columns.put(pinyinColumn, "TEXT DEFAULT NULL");
    }

    @Override
    protected ArrayMap<String, String> getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}

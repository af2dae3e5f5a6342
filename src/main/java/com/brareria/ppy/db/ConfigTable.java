/*
 * Declares the ppyconfig schema: an auto-increment key and six nullable text columns. The columns
 * are splashimg, indeximg, vipyear, vipseason, vipmonth and pibimsg, so numeric values such as the
 * vip fields must be stored and read back as strings.
 */
package com.brareria.ppy.db;

import android.support.v4.util.ArrayMap;

public class ConfigTable extends BaseTable {
    public static final String tableName = "ppyconfig";
    public static final String splashImgColumn = "splashimg";
    public static final String indexImgColumn = "indeximg";
    public static final String vipYearColumn = "vipyear";
    public static final String vipSeasonColumn = "vipseason";
    public static final String vipMonthColumn = "vipmonth";
    public static final String pibiMsgColumn = "pibimsg";

    private static final ArrayMap<String, String> columns = new ArrayMap<String, String>();

    static {
        // Every column except _id defaults to NULL, so a partial insert succeeds and leaves the
        // remaining columns empty.
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        columns.put(splashImgColumn, "TEXT DEFAULT NULL");
        columns.put(indexImgColumn, "TEXT DEFAULT NULL");
        columns.put(vipYearColumn, "TEXT DEFAULT NULL");
        columns.put(vipSeasonColumn, "TEXT DEFAULT NULL");
        columns.put(vipMonthColumn, "TEXT DEFAULT NULL");
        columns.put(pibiMsgColumn, "TEXT DEFAULT NULL");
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

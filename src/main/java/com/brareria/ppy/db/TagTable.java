/*
 * Declares the single-column ykfrist table that FristDao uses to store its tag flag.
 */
package com.brareria.ppy.db;

import android.support.v4.util.ArrayMap;

public class TagTable extends BaseTable {

    public static final String tableName = "ykfrist";

    public static final String tagColumn = "tag";

    private static final ArrayMap<String, String> columns = new ArrayMap<String, String>();

    static {
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        // Defaults to 0, the same value loadTag reports when the table is empty.
        columns.put(tagColumn, "INTEGER NOT NULL DEFAULT 0");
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

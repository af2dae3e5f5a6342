/*
 * Base class for the table schemas. Each subclass supplies a name and an ordered map from column
 * name to SQL type, and createSql turns these into a CREATE TABLE IF NOT EXISTS statement. The
 * static class list tells DbHelper which tables to create.
 */
package com.brareria.ppy.db;

import android.provider.BaseColumns;
import android.support.v4.util.ArrayMap;


import java.util.ArrayList;
import java.util.List;

abstract class BaseTable implements BaseColumns {


    /**
     * Adding a new table means listing its class here; DbHelper only creates the tables named in
     * this array.
     */
    public static final Class[] tableClasses = new Class[]{
            TagTable.class,
            CityTable.class,
            UserInfoTable.class,
            ConfigTable.class,
            IndustryTable.class,
            ChaoWenTable.class

            };

    protected abstract ArrayMap<String, String> getColumns();

    public String createSql() {
        return buildCreateSql(getTableName(), getColumns());
    }

    public abstract String getTableName();

    /**
     * Resolves each listed class again by name. Any class that fails to load is printed and
     * skipped, so the returned array can be shorter than tableClasses.
     */
    public static final Class<BaseTable>[] getTableClasses() {
        List<Class<BaseTable>> tables = new ArrayList<>();
        for (Class table : tableClasses) {
            try {
                tables.add((Class<BaseTable>) Class.forName(table.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tables.toArray(new Class[0]);
    }


    /**
     * For table ykfrist with columns _id and tag, this yields "CREATE TABLE IF NOT EXISTS ykfrist(
     * _id INTEGER PRIMARY KEY AUTOINCREMENT,tag INTEGER NOT NULL DEFAULT 0)". The column order
     * follows ArrayMap's iteration order, not the order of the put calls.
     */
    public static String buildCreateSql(String tableName,ArrayMap<String, String> columns){
        String[] columnNames = columns.keySet().toArray(new String[]{});
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName);
        builder.append("( ");
        String column;
        String columnName;
        for (int i = 0, length = columnNames.length; i < length; i++) {
            columnName = columnNames[i];
            column = columns.get(columnName);
            builder.append(columnName).append(" ").append(column);
            if (i < length - 1) builder.append(",");
        }
        builder.append(")");
        return builder.toString();
    }


}

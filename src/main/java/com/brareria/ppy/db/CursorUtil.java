/*
 * Static helpers that read a typed value from the current cursor row by column name instead of by
 * index.
 */
package com.brareria.ppy.db;

import android.database.Cursor;

public final class CursorUtil {
    public static final int trueValue = 1;
    public static final int falseValue = 0;

    public static String getString(Cursor cursor, String columnName) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing, so a
        // mistyped name fails loudly instead of reading the wrong column.
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    public static boolean getBoolean(Cursor cursor, String columnName) {
        // Only the value 1 counts as true; 0, 2 or -1 all read as false.
        return getInt(cursor, columnName) == trueValue;
    }

    public static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    public static int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    public static byte[] getBlob(Cursor cursor, String columnName) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(columnName));
    }

    private CursorUtil() {
        // Throwing here also stops reflective instantiation, so the class can only be used through
        // its static methods.
        throw new AssertionError("No instances.");
    }
}

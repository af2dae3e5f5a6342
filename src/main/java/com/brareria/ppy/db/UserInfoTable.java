/*
 * Declares the ykuserinfo schema: a required user id, a token, login details, profile fields and a
 * vip flag. Only userid must be supplied on insert. The integer columns for sex, age and vip fall
 * back to 1, 0 and 0 when omitted, and the remaining text columns default to NULL.
 */
package com.brareria.ppy.db;

import android.support.v4.util.ArrayMap;

public class UserInfoTable extends BaseTable {

    public static final String tableName = "ykuserinfo";

    public static final String userIdColumn = "userid";

    public static final String tokenColumn = "token";

    public static final String mobileColumn = "mobile";

    public static final String passwordColumn = "password";

    public static final String headImgColumn = "headimg";

    public static final String sexColumn = "sex";

    public static final String ageColumn = "age";

    /**
     * SQLite treats column names without regard to case, so queries may refer to this column as
     * nickname or nickName.
     */
    public static final String nickNameColumn = "nickName";

    public static final String vipColumn = "vip";


    public static final String numberColumn = "number";

    public static final String dateBirthColumn = "datebirth";

    private static final ArrayMap<String, String> columns = new ArrayMap<String, String>();

    static {
        columns.put(_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        // The only column apart from _id with no default, so an insert without a user id fails.
        columns.put(userIdColumn, "TEXT NOT NULL");
        columns.put(tokenColumn, "TEXT DEFAULT NULL");
        columns.put(mobileColumn, "TEXT DEFAULT NULL");
        columns.put(passwordColumn, "TEXT DEFAULT NULL");
        columns.put(headImgColumn, "TEXT DEFAULT NULL");
        // A row inserted without sex stores 1 here; age and vip default to 0.
        columns.put(sexColumn, "INTEGER NOT NULL DEFAULT 1");
        columns.put(ageColumn, "INTEGER NOT NULL DEFAULT 0");
        columns.put(nickNameColumn, "TEXT DEFAULT NULL");
        columns.put(vipColumn, "INTEGER NOT NULL DEFAULT 0");
        columns.put(numberColumn, "TEXT DEFAULT NULL");
        columns.put(dateBirthColumn, "TEXT DEFAULT NULL");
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

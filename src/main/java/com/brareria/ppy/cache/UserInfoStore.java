/*
 * Stores a single user record (user id, token, mobile, password, head image, age, nick name, sex,
 * vip and birth date) in the ykuserinfo table and reads it back as a UserInfo. As in the config
 * store, one shared instance takes its database from AMTApplication when built, and every public
 * method bails out when it is null. saveUserInfo clears the table and then inserts, so it replaces
 * whatever was stored. updateUserInfo edits the rows whose userid matches without deleting
 * anything. getUserInfo maps only the first row and blocks until the query runs.
 */
package com.brareria.ppy.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.db.CursorUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class UserInfoStore {

    BriteDatabase database;

    Disposable disposable;

    protected static volatile UserInfoStore instance;

    // 单例模式
    public static UserInfoStore getInstance() {
        if (instance == null) {
            synchronized (UserInfoStore.class) {
                if (instance == null) {
                    instance = new UserInfoStore();
                }
            }
        }
        return instance;
    }

    String query;

    public UserInfoStore() {
        query = "SELECT * FROM ykuserinfo";
        // The database is read once here; a null at this point leaves every method of this
        // instance doing nothing.
        database = AMTApplication.getDatabase();
    }

    public UserInfo getUserInfo() {
        if (database == null) {
            return null;
        }

        // blockingFirst takes the query's first emission on the calling thread, so the read and
        // mapping finish before this method returns.
        return database.createQuery("ykuserinfo", query).map(new Function<SqlBrite.Query, UserInfo>() {
            @Override
            public UserInfo apply(SqlBrite.Query query) throws Exception {
                return mapCursor(query);
            }

            public UserInfo mapCursor(SqlBrite.Query query) {
                Cursor cursor = null;
                // The try/finally closes the cursor even when a column read throws, before the
                // exception reaches the caller of blockingFirst.
                try {
                    cursor = query.run();
                    UserInfo item = new UserInfo();
                    // An empty table yields a UserInfo holding only default values rather than
                    // null, so null here means only that there is no database.
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            item.setUserId(CursorUtil.getString(cursor, "userid"));
                            item.setToken(CursorUtil.getString(cursor, "token"));
                            item.setMobile(CursorUtil.getString(cursor, "mobile"));
                            item.setPassword(CursorUtil.getString(cursor, "password"));
                            item.setHeadImg(CursorUtil.getString(cursor, "headimg"));
                            item.setAge(CursorUtil.getInt(cursor, "age"));
                            item.setNickName(CursorUtil.getString(cursor, "nickName"));
                            item.setSex(CursorUtil.getInt(cursor, "sex"));
                            item.setIs_vip(CursorUtil.getInt(cursor, "vip"));
                            item.setDate_birth(CursorUtil.getString(cursor, "datebirth"));
                        }
                    }

                    return item;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }

        }).blockingFirst();
    }

    public void saveUserInfo(UserInfo item) {
        if (database == null) return;

        // 先删除表中数据
        clearUserInfo();

        // 保存新数据
        ContentValues values = new ContentValues();
        // Null or empty strings are left out of the insert, so those columns get the table's own
        // default instead of an empty string; age, sex and vip are ints and are always written.
        if (!TextUtils.isEmpty(item.getToken())) {
            values.put("token", item.getToken());
        }
        if (!TextUtils.isEmpty(item.getMobile())) {
            values.put("mobile", item.getMobile());
        }
        if (!TextUtils.isEmpty(item.getPassword())) {
            values.put("password", item.getPassword());
        }
        values.put("age", item.getAge());
        if (!TextUtils.isEmpty(item.getHeadImg())) {
            values.put("headimg", item.getHeadImg());
        }
        if (!TextUtils.isEmpty(item.getNickName())) {
            values.put("nickName", item.getNickName());
        }
        values.put("sex", item.getSex());
        if (!TextUtils.isEmpty(item.getUserId())) {
            values.put("userid", item.getUserId());
        }
        values.put("vip", item.getIs_vip());
        if (!TextUtils.isEmpty(item.getDate_birth())) {
            values.put("datebirth", item.getDate_birth());
        }
        database.insert("ykuserinfo", SQLiteDatabase.CONFLICT_NONE, values);
    }

    public void updateUserInfo(UserInfo item) {
        if (database == null) return;

        // 保存新数据
        ContentValues values = new ContentValues();
        // Leaving out empty strings here keeps the stored values. An item carrying only a new
        // token changes the token and keeps mobile, nick name and the rest, but age, sex and vip
        // are always overwritten with whatever the item holds.
        if (!TextUtils.isEmpty(item.getToken())) {
            values.put("token", item.getToken());
        }
        if (!TextUtils.isEmpty(item.getMobile())) {
            values.put("mobile", item.getMobile());
        }
        if (!TextUtils.isEmpty(item.getPassword())) {
            values.put("password", item.getPassword());
        }
        values.put("age", item.getAge());
        if (!TextUtils.isEmpty(item.getHeadImg())) {
            values.put("headimg", item.getHeadImg());
        }
        if (!TextUtils.isEmpty(item.getNickName())) {
            values.put("nickName", item.getNickName());
        }
        values.put("sex", item.getSex());
        if (!TextUtils.isEmpty(item.getUserId())) {
            values.put("userid", item.getUserId());
        }
        values.put("vip", item.getIs_vip());
        if (!TextUtils.isEmpty(item.getDate_birth())) {
            values.put("datebirth", item.getDate_birth());
        }
        // Only rows whose userid equals the item's id change. If none match, nothing is written
        // and no row is added, so a first save has to go through saveUserInfo.
        database.update("ykuserinfo", SQLiteDatabase.CONFLICT_NONE, values, "userid=?", item.getUserId());
    }

    // 清空表中数据
    public void clearUserInfo() {
        if (database == null) return;

        // A null where clause deletes every row in the table.
        database.delete("ykuserinfo", null);
    }


    //取消订阅
    private void dispose() {
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

}

/*
 * Keeps one set of app settings (splash and index images, the vipyear, vipseason and vipmonth
 * values and pibimsg) in the ppyconfig table and reads it back as a SystemConfig through a
 * SqlBrite query. getInstance hands out one shared store, which takes its database from
 * AMTApplication when it is built. If that database is null, getConfig returns null and saveConfig
 * does nothing for the life of the instance. saveConfig clears the table and then inserts a single
 * row, and getConfig maps only the first row, so each save sets what the next read returns.
 */
package com.brareria.ppy.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.SystemConfig;
import com.brareria.ppy.db.CursorUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class SystemConfigStore {

    BriteDatabase database;

    Disposable disposable;

    protected static volatile SystemConfigStore instance;

    // 单例模式
    public static SystemConfigStore getInstance() {
        // Double-checked locking: the volatile field makes a thread that sees a non-null instance
        // also see its fully built fields, and only the first caller pays for the lock.
        if (instance == null) {
            synchronized (SystemConfigStore.class) {
                if (instance == null) {
                    instance = new SystemConfigStore();
                }
            }
        }
        return instance;
    }

    String query;

    public SystemConfigStore() {
        query = "SELECT * FROM ppyconfig";
        // The database is fetched only once, here; this instance never asks again, so a database
        // that becomes available later is not picked up.
        database = AMTApplication.getDatabase();
    }

    public SystemConfig getConfig() {
        if (database == null) {
            return null;
        }
        // createQuery emits the current result when subscribed, and blockingFirst waits on the
        // calling thread for that first emission, so this call does its disk read synchronously.
        return database.createQuery("ppyconfig", query).map(new Function<SqlBrite.Query, SystemConfig>() {
            @Override
            public SystemConfig apply(SqlBrite.Query query) throws Exception {
                return mapCursor(query);
            }

            public SystemConfig mapCursor(SqlBrite.Query query) {

                Cursor cursor = query.run();
                SystemConfig item = new SystemConfig();
                // On an empty table the returned SystemConfig has no fields set but is not null;
                // null comes back only when there is no database.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        item.setApp_start_img(CursorUtil.getString(cursor, "splashimg"));
                        item.setApp_welcome_img(CursorUtil.getString(cursor, "indeximg"));
                        item.setVip_year(CursorUtil.getString(cursor, "vipyear"));
                        item.setVip_season(CursorUtil.getString(cursor, "vipseason"));
                        item.setVip_month(CursorUtil.getString(cursor, "vipmonth"));
                        item.setWrite_private_letter(CursorUtil.getString(cursor, "pibimsg"));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                return item;
            }

        }).blockingFirst();
    }

    public void saveConfig(SystemConfig item) {
        if (database == null) return;

        // 先删除表中数据
        clearConfig();

        // 保存新数据
        ContentValues values = new ContentValues();
        // These keys must match the column names read in getConfig, or saved values will not come
        // back on read.
        values.put("splashimg", item.getApp_start_img());
        values.put("indeximg", item.getApp_welcome_img());
        values.put("vipyear", item.getVip_year());
        values.put("vipseason", item.getVip_season());
        values.put("vipmonth", item.getVip_month());
        values.put("pibimsg", item.getWrite_private_letter());
        // CONFLICT_NONE adds no conflict handling to the insert.
        database.insert("ppyconfig",SQLiteDatabase.CONFLICT_NONE,values);
    }

    // 清空表中数据
    private void clearConfig() {
        if (database == null) return;

        database.delete("ppyconfig", null);
    }

    //取消订阅
    private void dispose() {
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

}

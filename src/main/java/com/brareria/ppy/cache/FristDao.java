/*
 * Keeps a single integer flag in the ykfrist table through TagTable's columns. loadTag reads the
 * tag from the first row, or 0 when there are no rows, and saveFlag rewrites the table so that it
 * holds one row with tag 1. clearTable is public, so callers can reset the flag back to the 0
 * result.
 */
package com.brareria.ppy.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.Frist;
import com.brareria.ppy.db.CursorUtil;
import com.brareria.ppy.db.TagTable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class FristDao {

    protected static volatile FristDao instance;

    private static String selectQuery = "SELECT * FROM ykfrist";

    Disposable disposable;
    BriteDatabase database;

    public static FristDao getInstance() {
        if (instance == null) {
            synchronized (FristDao.class) {
                if (instance == null) {
                    instance = new FristDao();
                }
            }
        }
        return instance;
    }

    public FristDao() {
        database = AMTApplication.getDatabase();
    }

    /**
     * Maps the query to a Frist by running the cursor directly. blockingFirst returns that first
     * result to the caller, or null when no database is available.
     */
    public Frist loadTag() {
        if (database == null) return null;
        Observable<Frist> observable = database.createQuery(TagTable.tableName, selectQuery)
                .map(new Function<SqlBrite.Query, Frist>() {
                    @Override
                    public Frist apply(SqlBrite.Query query) {
                        Cursor cursor = query.run();
                        Frist frist = new Frist();
                        if (cursor != null && cursor.getCount() > 0) {
                            if (cursor.moveToFirst()) {
                                // Only the first row is read, so any extra rows do not affect the
                                // result.
                                frist.setTag(CursorUtil.getInt(cursor, TagTable.tagColumn));
                            }
                            cursor.close();
                        } else {
                            if (cursor != null) cursor.close();
                            // An empty table reads as tag 0, which matches the column's default
                            // value.
                            frist.setTag(0);
                        }
                        return frist;
                    }

                });


        return observable.blockingFirst();
    }

    /**
     * Deletes before inserting, so afterwards the table holds exactly one row and loadTag returns
     * 1.
     */
    public void saveFlag() {
        if (database == null) return;
        clearTable();
        final ContentValues statusValues = new ContentValues();
        statusValues.put(TagTable.tagColumn, 1);
        database.insert(TagTable.tableName, SQLiteDatabase.CONFLICT_NONE, statusValues);
    }


    private void disposeSubscription() {
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void clearTable() {
        if (database == null) return;
        database.delete(TagTable.tableName, null);
    }

}

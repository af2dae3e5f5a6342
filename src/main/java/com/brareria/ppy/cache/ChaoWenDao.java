/*
 * Caches a list of ChaoWenClass items in the ykchaowen table through the application's shared
 * BriteDatabase. A lazily created singleton holds the database handle. loadAll reads every row
 * back as id and name pairs, and saveAll replaces the whole table with a new list.
 */
package com.brareria.ppy.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.ChaoWenClass;
import com.brareria.ppy.db.ChaoWenTable;
import com.brareria.ppy.db.CursorUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class ChaoWenDao {

    protected static volatile ChaoWenDao instance;

    String selectAllQuery = "SELECT * FROM ykchaowen";



    /**
     * Set only in the constructor and never reassigned in this class, so if the application had no
     * database at that moment, every call on this instance returns null or does nothing.
     */
    BriteDatabase database;

    public static ChaoWenDao getInstance() {
        if (instance == null) {
            synchronized (ChaoWenDao.class) {
                if (instance == null) {
                    instance = new ChaoWenDao();
                }
            }
        }
        return instance;
    }


    public ChaoWenDao() {
        database = AMTApplication.getDatabase();
    }


    public List<ChaoWenClass> loadAll() {
        if (database == null) return null;
        // createQuery emits the current contents when subscribed, and blockingFirst takes only
        // that first emission. The caller therefore blocks for one snapshot, and an empty table
        // gives an empty list.
        Observable<List<ChaoWenClass>> result = database.createQuery(ChaoWenTable.tableName, selectAllQuery)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, ChaoWenClass>() {
                    @Override
                    public ChaoWenClass apply(Cursor cursor) throws Exception {
                        ChaoWenClass cwc = new ChaoWenClass();
                        cwc.setChaoWenId(CursorUtil.getString(cursor, ChaoWenTable.chaoWenIdColumn));
                        cwc.setChaoWenName(CursorUtil.getString(cursor, ChaoWenTable.chaoWenNameColumn));
                        return cwc;
                    }
                }));
        return result.blockingFirst();
    }


    public void saveAll(List<ChaoWenClass> classes) {
        // A null or empty list returns before any transaction starts, so the stored rows are left
        // as they were instead of being wiped.
        if (database == null || classes == null || classes.isEmpty()) return;
        // The delete runs inside the transaction, so if an insert later fails, it rolls back with
        // the new inserts and the old rows are kept.
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            clearTable();
            for (ChaoWenClass cwc : classes) {
                ContentValues values = new ContentValues();
                values.put(ChaoWenTable.chaoWenIdColumn, cwc.getChaoWenId());
                values.put(ChaoWenTable.chaoWenNameColumn, cwc.getChaoWenName());
                database.insert(ChaoWenTable.tableName(), SQLiteDatabase.CONFLICT_NONE, values);
            }
            // Reached only when every insert completed; end() in the finally then commits, and
            // otherwise rolls back.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    private void clearTable() {
        if (database == null) return;
        database.delete(ChaoWenTable.tableName(), null);
    }

}

/*
 * Caches industry rows in ykindustry and looks them up by parent id. exists and loadByParent share
 * one parameterised query, so both take a one-element argument array for parentid. Each returns a
 * single blocking snapshot of the current rows. saveAll replaces the whole table in a transaction.
 * Without a database, the readers return false or null and saveAll does nothing.
 */
package com.brareria.ppy.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.Industry;
import com.brareria.ppy.db.CursorUtil;
import com.brareria.ppy.db.IndustryTable;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class IndustryDao {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    protected static volatile IndustryDao instance;

    boolean isLoaded = false;

    /**
     * The ? is bound from the caller's args; for example {0} selects rows whose parentid is 0.
     */
    String selectByParentQuery = "SELECT * FROM ykindustry WHERE parentid=?";

    BriteDatabase database;

    public static IndustryDao getInstance() {
        if (instance == null) {
            synchronized (IndustryDao.class) {
                if (instance == null) {
                    instance = new IndustryDao();
                }
            }
        }
        return instance;
    }


    public IndustryDao() {
        database = AMTApplication.getDatabase();
    }

    /**
     * True when at least one row has the given parent id. The cursor is counted and then closed
     * inside the map step.
     */
    public boolean exists(Object[] args) {
        if (database == null) return false;
        Observable<Boolean> result = database.createQuery(IndustryTable.tableName, selectByParentQuery, args)
                .map(new Function<SqlBrite.Query, Boolean>() {
                    @Override
                    public Boolean apply(SqlBrite.Query query) throws Exception {
                        Cursor cursor = query.run();
                        try {
                            return cursor != null && cursor.getCount() > 0;
                        } finally {
                            cursor.close();
                        }
                    }
                });
        return result.blockingFirst();
    }

    /**
     * Builds one Industry per matching row from its parent id, industry id and name. The list is
     * empty when no row matches, and null only when the database handle is missing.
     */
    public List<Industry> loadByParent(Object[] args) {
        if (database == null) return null;
        Observable<List<Industry>> result = database.createQuery(IndustryTable.tableName, selectByParentQuery, args)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, Industry>() {
                    @Override
                    public Industry apply(Cursor cursor) throws Exception {
                        Industry industry = new Industry();
                        industry.setParentId(CursorUtil.getInt(cursor, IndustryTable.parentIdColumn));
                        industry.setIndustryId(CursorUtil.getInt(cursor, IndustryTable.industryIdColumn));
                        industry.setName(CursorUtil.getString(cursor, IndustryTable.nameColumn));
                        return industry;
                    }
                }));
        return result.blockingFirst();
    }

    public void saveAll(Industry[] industries) {
        // A null or zero-length array returns early and leaves the stored rows untouched.
        if (database == null || industries == null || industries.length == 0) return;
        // The delete runs inside the transaction, so if an insert fails the old rows are kept.
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            clearTable();
            for (Industry industry : industries) {
                ContentValues values = new ContentValues();
                values.put(IndustryTable.parentIdColumn, industry.getParentId());
                values.put(IndustryTable.industryIdColumn, industry.getIndustryId());
                values.put(IndustryTable.nameColumn, industry.getName());
                database.insert(IndustryTable.tableName(), SQLiteDatabase.CONFLICT_NONE, values);
            }
            // Marks success only after the loop finishes without throwing; end() then commits the
            // delete and inserts together, or rolls them all back.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    private void clearTable() {
        if (database == null) return;
        database.delete(IndustryTable.tableName(), null);
    }
}

/*
 * Stores a flat list of City rows in ykcity and reads it back in three shapes: plain lists of
 * names grouped by parent id, a sorted list with letter header entries for display, and a filtered
 * search list in the same header format. Every read builds a SQLBrite query and blocks on its
 * first emission, so each call returns a single snapshot rather than a live stream. saveAll
 * replaces the whole table in one transaction. When the application database was null at
 * construction, readers return null or false and writers do nothing.
 */
package com.brareria.ppy.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.City;
import com.brareria.ppy.db.CityTable;
import com.brareria.ppy.db.CursorUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CityDao {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    protected static volatile CityDao instance;

    /**
     * Skips rows with parent id 0 and rows whose initials are empty or NULL (NULL <> '' is not
     * true in SQL). Because of this, each remaining row has a non-empty initial, which the header
     * logic below relies on.
     */
    String selectSortedQuery = "SELECT * FROM ykcity WHERE parentid!=0  and initials <> '' order by initials asc ";

    /**
     * The single placeholder is bound from the args array passed to exists, so that array needs
     * exactly one element.
     */
    String selectByParentQuery = "SELECT * FROM ykcity WHERE parentid=?";

    String selectAllQuery = "SELECT * FROM ykcity";

    BriteDatabase database;

    public static CityDao getInstance() {
        if (instance == null) {
            synchronized (CityDao.class) {
                if (instance == null) {
                    instance = new CityDao();
                }
            }
        }
        return instance;
    }


    public CityDao() {
        database = AMTApplication.getDatabase();
    }

    /**
     * Returns true when at least one row has the given parent id, for example args {5} matches any
     * city with parentid 5. The cursor comes from query.run() inside the map step and is closed
     * there after counting.
     */
    public boolean exists(Object[] args) {
        if (database == null) return false;
        Observable<Boolean> result = database.createQuery(CityTable.tableName, selectByParentQuery, args)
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
     * Returns the names of all cities, split into lists by parent id, or null without a database.
     * The query has no ORDER BY, so the grouping depends on the order in which rows come back.
     */
    public List<List<String>> loadGroupedNames() {
        if (database == null) return null;
        Observable<List<City>> result = database.createQuery(CityTable.tableName, selectAllQuery)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, City>() {
                    @Override
                    public City apply(Cursor cursor) throws Exception {
                        City city = new City();
                        city.setParentId(CursorUtil.getInt(cursor, CityTable.parentIdColumn));
                        city.setCityId(CursorUtil.getInt(cursor, CityTable.cityIdColumn));
                        city.setCityName(CursorUtil.getString(cursor, CityTable.cityNameColumn));
                        city.setInitials(CursorUtil.getString(cursor, CityTable.initialsColumn));
                        city.setPinyin(CursorUtil.getString(cursor, CityTable.pinyinColumn));
                        return city;
                    }
                }));

        // Starts a new group each time the parent id differs from the previous row's. For parent
        // ids 1,1,2,1 this gives [[a,b],[c],[d]]: rows of one parent that are not adjacent end up
        // in separate groups.
        return result.
                map(new Function<List<City>, List<List<String>>>() {
                    @Override
                    public List<List<String>> apply(List<City> cities) throws Exception {
                        List<List<String>> group = new ArrayList<>();
                        // An empty table yields an empty outer list, not a list holding one empty
                        // group.
                        if (cities == null || cities.isEmpty()) return group;
                        List<String> names;
                        int parentId = cities.get(0).getParentId();
                        names = new ArrayList<>();
                        int cityParentId;
                        for (int i = 0, size = cities.size(); i < size; i++) {
                            City city = cities.get(i);
                            cityParentId = city.getParentId();
                            if (parentId == cityParentId) {
                                names.add(city.getCityName());
                            } else {
                                // Closes the finished run before switching parentId, so no names
                                // are lost at a boundary.
                                group.add(names);
                                parentId = cityParentId;
                                names = new ArrayList<>();
                                names.add(city.getCityName());
                            }
                        }
                        // The last run is never closed inside the loop, so it is added here after
                        // the loop ends.
                        group.add(names);
                        return group;
                    }
                })
                .blockingFirst();
    }

    /**
     * Returns the cities ordered by initials, with a header City placed before each new initial,
     * or null without a database.
     */
    public List<City> loadSortedCities() {
        if (database == null) return null;
        Observable<List<City>> result = database.createQuery(CityTable.tableName, selectSortedQuery)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, City>() {
                    @Override
                    public City apply(Cursor cursor) throws Exception {
                        City city = new City();
                        city.setParentId(CursorUtil.getInt(cursor, CityTable.parentIdColumn));
                        city.setCityId(CursorUtil.getInt(cursor, CityTable.cityIdColumn));
                        city.setCityName(CursorUtil.getString(cursor, CityTable.cityNameColumn));
                        city.setInitials(CursorUtil.getString(cursor, CityTable.initialsColumn));
                        city.setPinyin(CursorUtil.getString(cursor, CityTable.pinyinColumn));
                        return city;
                    }
                }));

        // For initials A,A,B the output is [header A, city, city, header B, city]. A header is a
        // fresh City with only its name set to the initial letter, so callers can tell headers
        // apart from real cities by their unset fields.
        return result
                .map(new Function<List<City>, List<City>>() {
                    @Override
                    public List<City> apply(List<City> cities) throws Exception {
                        // Starting from "" guarantees a header before the first city, since the
                        // query filters out empty initials.
                        String initials = "";
                        List<City> result = new ArrayList<>();
                        for (City city : cities) {
                            if (!TextUtils.equals(initials, city.getInitials())) {
                                initials = city.getInitials();
                                City header = new City();
                                header.setCityName(initials);
                                result.add(header);
                            }
                            result.add(city);
                        }
                        return result;
                    }
                })
                .blockingFirst();
    }

    /**
     * Matches the given text anywhere in the city name or the pinyin column, and returns the
     * matches with the same header entries as loadSortedCities.
     */
    public List<City> searchCities(String name) {
        if (database == null) return null;
        // Table and column names are written out literally here, including cityame, so renaming a
        // CityTable constant does not update this query.
        String sql = "select * from ykcity where parentid!=0  and initials <> '' " +
                "and (cityame like ? or pinyin like ?) order by initials asc ";
        // The text is bound as a parameter rather than joined into the SQL, but any % or _ it
        // contains still act as LIKE wildcards. A null name becomes the literal pattern %null%.
        String pattern = "%" + name + "%";
        Observable<List<City>> result = database.createQuery(CityTable.tableName, sql, pattern, pattern)
                .lift(SqlBrite.Query.mapToList(new Function<Cursor, City>() {
                    @Override
                    public City apply(Cursor cursor) throws Exception {
                        City city = new City();
                        city.setParentId(CursorUtil.getInt(cursor, CityTable.parentIdColumn));
                        city.setCityId(CursorUtil.getInt(cursor, CityTable.cityIdColumn));
                        city.setCityName(CursorUtil.getString(cursor, CityTable.cityNameColumn));
                        city.setInitials(CursorUtil.getString(cursor, CityTable.initialsColumn));
                        city.setPinyin(CursorUtil.getString(cursor, CityTable.pinyinColumn));
                        return city;
                    }
                }));


        return result
                .map(new Function<List<City>, List<City>>() {
                    @Override
                    public List<City> apply(List<City> cities) throws Exception {
                        String initials = "";
                        List<City> result = new ArrayList<>();
                        for (City city : cities) {
                            if (!TextUtils.equals(initials, city.getInitials())) {
                                initials = city.getInitials();
                                City header = new City();
                                header.setCityName(initials);
                                result.add(header);
                            }
                            result.add(city);
                        }
                        return result;
                    }
                })
                .blockingFirst();
    }


    public void saveAll(List<City> cities) {
        // Null or empty input returns early, which leaves the existing rows in place.
        if (database == null || cities == null || cities.isEmpty()) return;
        // The clear happens inside the transaction, so it is rolled back when an insert fails.
        BriteDatabase.Transaction transaction = database.newTransaction();
        try {
            clearTable();
            for (City city : cities) {
                ContentValues values = new ContentValues();
                values.put(CityTable.parentIdColumn, city.getParentId());
                values.put(CityTable.cityIdColumn, city.getCityId());
                values.put(CityTable.cityNameColumn, city.getCityName());
                values.put(CityTable.initialsColumn, city.getInitials());
                values.put(CityTable.pinyinColumn, city.getPinyin());
                database.insert(CityTable.tableName, SQLiteDatabase.CONFLICT_NONE, values);
            }
            // Only reached when every insert succeeded; end() in the finally then commits the
            // clear and the inserts together.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    private void clearTable() {
        if (database == null) return;
        database.delete(CityTable.tableName, null);
    }

}

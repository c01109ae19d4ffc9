/*
 * Wraps database helpers built by reflection and keeps one wrapper per database file for the life
 * of the process. Callers go through getInstance, and every later operation passes straight to the
 * wrapped implementation unchanged. The map is shared static state, read and filled only inside
 * the synchronized getInstance.
 */
package com.garlerel.baseframe.dbhelper;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * One helper per database file. getInstance builds the implementation named by helperClass
 * (a YxDbHelperInterface with a public (String dbName) constructor) the first time a file name is
 * asked for, and hands the same helper back afterwards. Every call is passed on to it.
 */
public class YxDbHelper implements YxDbHelperInterface {

    /**
     * Keyed by database file name alone, so the helper class given on later calls never changes
     * which implementation a name gets.
     */
    private static final Map<String, YxDbHelper> HELPERS = new HashMap<>();

    private final YxDbHelperInterface helper;

    private YxDbHelper(YxDbHelperInterface helper) {
        this.helper = helper;
    }

    /**
     * For example, getInstance("A", "x.db") followed by getInstance("B", "x.db") returns the
     * wrapper built from A both times. If create throws, nothing is stored, so a later call for
     * the same name tries again.
     */
    public static synchronized YxDbHelper getInstance(String helperClass, String dbName) {
        YxDbHelper dbHelper = HELPERS.get(dbName);
        if (dbHelper == null) {
            dbHelper = new YxDbHelper(create(helperClass, dbName));
            HELPERS.put(dbName, dbHelper);
        }
        return dbHelper;
    }

    /**
     * The class must exist, have a public one-argument String constructor and implement
     * YxDbHelperInterface. Any reflective failure, or a ClassCastException when the interface is
     * not implemented, becomes an IllegalArgumentException that keeps the cause.
     */
    private static YxDbHelperInterface create(String helperClass, String dbName) {
        try {
            Class<?> clazz = Class.forName(helperClass);
            Constructor<?> constructor = clazz.getConstructor(String.class);
            return (YxDbHelperInterface) constructor.newInstance(dbName);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("cannot create database helper " + helperClass, e);
        }
    }

    @Override
    public void open(Context context) {
        helper.open(context);
    }

    @Override
    public <T> void insertOrUpdate(T t) {
        helper.insertOrUpdate(t);
    }

    @Override
    public <T> long insert(T t) {
        return helper.insert(t);
    }

    @Override
    public <T> void update(T t) {
        helper.update(t);
    }

    @Override
    public <T> void delete(T t) {
        helper.delete(t);
    }

    @Override
    public <T, K> boolean exist(T t, K k) {
        return helper.exist(t, k);
    }

    @Override
    public <T> long totalCount(T t) {
        return helper.totalCount(t);
    }

    @Override
    public <T, K> T findById(T t, K k) {
        return helper.findById(t, k);
    }

    @Override
    public <T> List<T> findALL(T t) {
        return helper.findALL(t);
    }

    @Override
    public void insertOrupdateAll(List<?> list) {
        helper.insertOrupdateAll(list);
    }

    @Override
    public void insertAll(List<?> list) {
        helper.insertAll(list);
    }

    @Override
    public void updateAll(List<?> list) {
        helper.updateAll(list);
    }

    @Override
    public <T> void deleteAll(T t) {
        helper.deleteAll(t);
    }

    @Override
    public <T> QueryBuilder<T> queryBuilder(T t) {
        return helper.queryBuilder(t);
    }
}

package com.garlerel.baseframe.dbhelper;

import android.content.Context;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Entity-typed access to one greenDAO database: the DAO is chosen from the entity's class, so
 * callers pass a (blank) entity to name the table.
 */
public interface YxDbHelperInterface {

    void open(Context context);

    <T> void insertOrUpdate(T t);

    <T> long insert(T t);

    <T> void update(T t);

    <T> void delete(T t);

    <T, K> boolean exist(T t, K k);

    <T> long totalCount(T t);

    <T, K> T findById(T t, K k);

    <T> List<T> findALL(T t);

    void insertOrupdateAll(List<?> list);

    void insertAll(List<?> list);

    void updateAll(List<?> list);

    <T> void deleteAll(T t);

    <T> QueryBuilder<T> queryBuilder(T t);
}

// Stand-in for LitePal 1.x org.litepal.crud.ClusterQuery, written from this app's callers (own
// code): a query built by DataSupport.where(clause, args...) with an optional order.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String where;
    private final String[] args;
    private String orderBy;

    ClusterQuery(String[] conditions) {
        this.where = LitePalBase.whereOf(conditions);
        this.args = LitePalBase.argsOf(conditions);
    }

    /** An ORDER BY text such as "updateDatetime desc". */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalBase.query(modelClass, where, args, orderBy != null ? orderBy : "id", null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePalBase.query(modelClass, where, args, orderBy != null ? orderBy : "id", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return LitePalBase.count(modelClass, where, args);
    }
}

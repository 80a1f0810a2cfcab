// Stand-in for the host server's persistence layer: what select, update and delete queries share, a base table, its
// joins and a criteria, turned into SQL with parameters.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public abstract class Query {
    final String table;
    private final List<Join> joins = new ArrayList<>();
    private Criteria criteria;

    Query(String table) {
        this.table = table;
    }

    public void addJoin(Join join) {
        joins.add(join);
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    /** The SQL text; the values it takes are added to params in order. */
    public abstract String sql(List<Object> params);

    String from(List<Object> params) {
        StringBuilder sql = new StringBuilder(" FROM ").append(table);
        joins.forEach(join -> sql.append(join.sql(params)));
        return criteria == null ? sql.toString() : sql.append(" WHERE ").append(criteria.sql(params)).toString();
    }

    /** Limits an update or delete of the base table to the rows that the joins and the criteria select. */
    String matchingRows(List<Object> params) {
        return " WHERE _ROWID_ IN (SELECT " + table + "._ROWID_" + from(params) + ")";
    }
}

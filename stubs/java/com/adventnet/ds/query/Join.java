// Stand-in for the host server's persistence layer: joins a table on column pairs or a criteria; type 2 inner, 1 left outer.
package com.adventnet.ds.query;

import java.util.List;

public class Join {
    final String table;
    final String type;
    Criteria on;

    public Join(String base, String ref, String[] baseCols, String[] refCols, int type) {
        this(base, ref, new Criteria(Column.getColumn(base, baseCols[0]), Column.getColumn(ref, refCols[0]), 0), type);
        for (int i = 1; i < baseCols.length; i++) {
            on = on.and(new Criteria(Column.getColumn(base, baseCols[i]), Column.getColumn(ref, refCols[i]), 0));
        }
    }

    public Join(String base, String ref, Criteria on, int type) {
        this.table = ref;
        this.on = on;
        this.type = type == 1 ? " LEFT OUTER JOIN " : " INNER JOIN ";
    }

    String sql(List<Object> params) {
        return type + table + " ON " + on.sql(params);
    }
}

// Stand-in for the host server's persistence layer: deletes the base table's rows that the joins and criteria select.
package com.adventnet.ds.query;

import java.util.List;

public class DeleteQuery extends Query {
    DeleteQuery(String table) {
        super(table);
    }

    @Override
    public String sql(List<Object> params) {
        return "DELETE FROM " + table + matchingRows(params);
    }
}

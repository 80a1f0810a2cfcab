// Stand-in for the host server's persistence layer: sets columns of the base table's rows that the joins and criteria
// select.
package com.adventnet.ds.query;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateQuery extends Query {
    private final Map<String, Object> values = new LinkedHashMap<>();

    UpdateQuery(String table) {
        super(table);
    }

    public void setUpdateColumn(String column, Object value) {
        values.put(column, value);
    }

    @Override
    public String sql(List<Object> params) {
        params.addAll(values.values());
        return "UPDATE " + table + " SET " + String.join(" = ?, ", values.keySet()) + " = ?" + matchingRows(params);
    }
}

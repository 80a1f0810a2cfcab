// Stand-in for the host server's persistence layer: a select query.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SelectQuery extends Query {
    /** The selected columns; the database stand-in spells out each "*" before it runs the query. */
    public final List<Column> columns = new ArrayList<>();
    private Range range;

    SelectQuery(Table table) {
        super(table.name);
    }

    public void addSelectColumn(Column column) {
        columns.add(column);
    }

    public void setRange(Range range) {
        this.range = range;
    }

    @Override
    public String sql(List<Object> params) {
        String sql = "SELECT " + columns.stream().map(Column::toString).collect(Collectors.joining(", ")) + from(params);
        return range == null ? sql : sql + " LIMIT " + range.count + " OFFSET " + range.start;
    }
}

// Stand-in for the host server's persistence layer: the rows a query found, each result row holding one Row per table,
// and the rows added or changed since.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class DataObject {
    final List<Map<String, Row>> results = new ArrayList<>();
    final Set<Row> changed = new LinkedHashSet<>();

    public boolean isEmpty() {
        return results.isEmpty();
    }

    public List<String> getTableNames() {
        return results.stream().flatMap(result -> result.keySet().stream()).distinct().collect(Collectors.toList());
    }

    public Iterator<Row> getRows(String table) {
        return results.stream().map(result -> result.get(table)).filter(Objects::nonNull).distinct().iterator();
    }

    /** The table's row of the first result row that the criteria, which may name any table of the query, matches. */
    public Row getRow(String table, Criteria criteria) {
        for (Map<String, Row> result : results) {
            Row row = result.get(table);
            if (row != null && criteria.test(column -> result.containsKey(column.table) ? result.get(column.table).get(column.name) : null)) {
                return row;
            }
        }
        return null;
    }

    public Row getFirstRow(String table) {
        Iterator<Row> rows = getRows(table);
        return rows.hasNext() ? rows.next() : null;
    }

    /** The value of the first row's column at a 1-based position. */
    public Object getFirstValue(String table, int column) {
        return new ArrayList<>(getFirstRow(table).values.values()).get(column - 1);
    }

    public void addRow(Row row) {
        results.add(Map.of(row.table, row));
        changed.add(row);
    }

    public void updateRow(Row row) {
        changed.add(row);
    }
}

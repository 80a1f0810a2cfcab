// Stand-in for the host server's persistence layer: one row of one table, its columns in order.
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Row {
    final String table;
    final Map<String, Object> values = new LinkedHashMap<>();
    /** The values as last read from or written to the database; null for a row not stored yet. */
    Map<String, Object> stored;

    public Row(String table) {
        this.table = table;
    }

    public List<String> getColumns() {
        return new ArrayList<>(values.keySet());
    }

    public Object get(String column) {
        return values.get(column);
    }

    public void set(String column, Object value) {
        values.put(column, value);
    }
}

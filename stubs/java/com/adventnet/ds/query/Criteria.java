// Stand-in for the host server's persistence layer: a condition on columns; 0 equal (null: IS NULL, a Column: the two
// columns), 8 in, 9 not in. and/or return a new criteria joining this one and the other; neither is changed.
package com.adventnet.ds.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * A criteria is either a leaf (column, value, comparator) or an AND/OR node over two others; sql
 * writes it with ? placeholders and adds the values to params in the same order, while test
 * evaluates it on a row in memory, comparing values by their toString text, so 1 and "1" match; a
 * leaf value that is not null, not a Column and not under comparator 0 is read as an array.
 */
public class Criteria {
    private Column column;
    private Object value;
    private int comparator;
    private String op;
    private Criteria left;
    private Criteria right;

    public Criteria(Column column, Object value, int comparator) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    public Criteria and(Criteria other) {
        return combine(" AND ", other);
    }

    public Criteria or(Criteria other) {
        return combine(" OR ", other);
    }

    private Criteria combine(String op, Criteria other) {
        Criteria combined = new Criteria(null, null, 0);
        combined.op = op;
        combined.left = this;
        combined.right = other;
        return combined;
    }

    public String sql(List<Object> params) {
        if (op != null) {
            return "(" + left.sql(params) + op + right.sql(params) + ")";
        }
        if (value == null) {
            return column + " IS NULL";
        }
        if (value instanceof Column) {
            return column + " = " + value;
        }
        if (comparator == 0) {
            params.add(value);
            return column + " = ?";
        }
        List<Object> values = values();
        params.addAll(values);
        return column + (comparator == 9 ? " NOT IN (" : " IN (") + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
    }

    /** Tests this criteria on one result row; lookup gives the row's value of a column. */
    public boolean test(Function<Column, Object> lookup) {
        if (op != null) {
            return op.equals(" AND ") ? left.test(lookup) && right.test(lookup) : left.test(lookup) || right.test(lookup);
        }
        Object actual = lookup.apply(column);
        if (value == null) {
            return actual == null;
        }
        if (value instanceof Column) {
            return same(actual, lookup.apply((Column) value));
        }
        if (comparator == 0) {
            return same(actual, value);
        }
        boolean in = values().stream().anyMatch(v -> same(actual, v));
        return comparator == 8 == in;
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    private List<Object> values() {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < Array.getLength(value); i++) {
            values.add(Array.get(value, i));
        }
        return values;
    }
}

// Stand-in for the host server's persistence layer: a table name in a query.
package com.adventnet.ds.query;

public class Table {
    final String name;

    public Table(String name) {
        this.name = name;
    }

    public static Table getTable(String name) {
        return new Table(name);
    }
}

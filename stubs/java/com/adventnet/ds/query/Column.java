// Stand-in for the host server's persistence layer: a table's column; "*" stands for all of them.
package com.adventnet.ds.query;

public class Column {
    public final String table;
    public final String name;

    public Column(String table, String name) {
        this.table = table;
        this.name = name;
    }

    public static Column getColumn(String table, String name) {
        return new Column(table, name);
    }

    @Override
    public String toString() {
        return table + "." + name;
    }
}

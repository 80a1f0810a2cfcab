// Stand-in for the host server's persistence layer.
package com.adventnet.ds.query;

public class SelectQueryImpl extends SelectQuery {
    public SelectQueryImpl(Table table) {
        super(table);
    }
}

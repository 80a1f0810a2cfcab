// Stand-in for the host server's persistence layer.
package com.adventnet.ds.query;

public class DeleteQueryImpl extends DeleteQuery {
    public DeleteQueryImpl(String table) {
        super(table);
    }
}

// Stand-in for the host server's persistence layer.
package com.adventnet.ds.query;

public class UpdateQueryImpl extends UpdateQuery {
    public UpdateQueryImpl(String table) {
        super(table);
    }
}

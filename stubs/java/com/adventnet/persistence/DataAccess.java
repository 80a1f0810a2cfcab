// Stand-in for the host server's persistence layer: runs an update query.
package com.adventnet.persistence;

import com.adventnet.ds.query.UpdateQuery;

public class DataAccess {
    private DataAccess() {
    }

    public static int update(UpdateQuery query) throws DataAccessException {
        return Persistence.run(query);
    }
}

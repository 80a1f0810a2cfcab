// Stand-in for the host server's collection targets.
package com.adventnet.sym.server.filter;

import com.adventnet.db.api.RelationalAPI;

import java.sql.SQLException;
import java.util.List;

public class TargetsUpdateUtilNew {
    private TargetsUpdateUtilNew() {
    }

    public static void deleteTargetsForCollection(Long collectionId, boolean deleteAll) throws SQLException {
        RelationalAPI.getInstance().execute("DELETE FROM CollnToResources WHERE COLLECTION_ID = ?", List.of(collectionId));
    }
}

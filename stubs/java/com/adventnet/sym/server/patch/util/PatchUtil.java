// Stand-in for the host server's inventory: stores each computer's record in InvScanData.
package com.adventnet.sym.server.patch.util;

import com.adventnet.db.api.RelationalAPI;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class PatchUtil {

    public static PatchUtil getInstance() {
        return new PatchUtil();
    }

    public void populateInvScanData(Hashtable<String, Object> invData) throws SQLException {
        RelationalAPI.getInstance().execute("MERGE INTO InvScanData (" + String.join(", ", invData.keySet()) + ") KEY (RESOURCE_ID) VALUES ("
                + String.join(", ", Collections.nCopies(invData.size(), "?")) + ")", new ArrayList<>(invData.values()));
    }
}

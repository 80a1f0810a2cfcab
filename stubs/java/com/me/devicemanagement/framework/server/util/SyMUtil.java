// Stand-in for the host server's utility: its persistence and its parameters (table SyMParameter).
package com.me.devicemanagement.framework.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.persistence.Persistence;

import java.sql.SQLException;
import java.util.List;

public class SyMUtil {
    private static final Persistence PERSISTENCE = new Persistence();

    public static Persistence getPersistence() {
        return PERSISTENCE;
    }

    public static void updateSyMParameter(String name, String value) throws SQLException {
        RelationalAPI.getInstance().execute("MERGE INTO SyMParameter KEY (PARAM_NAME) VALUES (?, ?)", List.of(name, value));
    }
}

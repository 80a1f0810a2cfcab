// Stand-in for the host server's add-on configuration APIs: deleting a collection deletes its rows.
package com.me.dc.server.factory;

import com.adventnet.db.api.RelationalAPI;

import java.sql.SQLException;
import java.util.List;

public class ConfigAPIFactoryProvider {
    private ConfigAPIFactoryProvider() {
    }

    public static ConfigAPI getDCMAPI() {
        return new ConfigAPI();
    }

    public static ConfigAPI getBLMAPI() {
        return new ConfigAPI();
    }

    public static ConfigAPI getAppCtrlAPI() {
        return new ConfigAPI();
    }

    public static ConfigAPI getDLPAPI() {
        return new ConfigAPI();
    }

    public static class ConfigAPI {
        public void deleteCollection(long collectionId) throws SQLException {
            for (String table : new String[]{"CollnToResources", "CollnToCustomGroup", "CfgDataToCollection", "Collection"}) {
                RelationalAPI.getInstance().execute("DELETE FROM " + table + " WHERE COLLECTION_ID = ?", List.of(collectionId));
            }
        }
    }
}

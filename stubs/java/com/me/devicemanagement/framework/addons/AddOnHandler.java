// Stand-in for the host server's add-on table (AddOn).
package com.me.devicemanagement.framework.addons;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sym.server.util.SyMUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddOnHandler {

    public static AddOnHandler getInstance() {
        return new AddOnHandler();
    }

    /** The add-ons, only the enabled ones when asked, each as add_on_id and add_on_name. */
    public JSONArray getAddonTableStatus(Long customerId, boolean enabledOnly) throws DataAccessException {
        JSONArray addOns = new JSONArray();
        SyMUtil.getPersistence().get("AddOn", enabledOnly ? new Criteria(Column.getColumn("AddOn", "ENABLED"), true, 0) : null)
                .getRows("AddOn").forEachRemaining(row -> addOns.put(new JSONObject().put("add_on_id", row.get("ADD_ON_ID"))
                        .put("add_on_name", row.get("ADD_ON_NAME"))));
        return addOns;
    }
}

// Stand-in for the host server's add-on cache: the names of the enabled add-ons.
package com.me.dc.server.addons.utils;

import com.me.devicemanagement.framework.addons.AddOnHandler;
import org.json.JSONArray;

import java.util.LinkedHashSet;
import java.util.Set;

public class AddOnsCacheUtil {
    private AddOnsCacheUtil() {
    }

    public static Set<String> getAddOnsParamCache() {
        Set<String> names = new LinkedHashSet<>();
        try {
            JSONArray addOns = AddOnHandler.getInstance().getAddonTableStatus(null, true);
            for (int i = 0; i < addOns.length(); i++) {
                names.add(addOns.getJSONObject(i).getString("add_on_name"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}

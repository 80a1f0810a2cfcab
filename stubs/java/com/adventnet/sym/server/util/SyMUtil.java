// Stand-in for the host server's utility.
package com.adventnet.sym.server.util;

import org.json.JSONObject;

public class SyMUtil extends com.me.devicemanagement.framework.server.util.SyMUtil {

    public static JSONObject convertStringToJSONObject(String json) {
        return new JSONObject(json);
    }
}

// Stand-in for the host server's apply-now settings: at most the setting smp.applynow.total.computers (50 when not
// set) computers a push.
package com.adventnet.sym.server.config;

import com.adventnet.sym.server.fileaccess.ApiFactory;

import java.util.HashMap;
import java.util.Hashtable;

public class ConfigHandler {

    public void setApplyNowConfigParams() {
        Hashtable<String, Object> applyNow = new Hashtable<>();
        applyNow.put("TOTAL_COMPUTER", Integer.getInteger("smp.applynow.total.computers", 50));
        HashMap<String, Object> params = new HashMap<>();
        params.put("ApplyNowConfig", applyNow);
        ApiFactory.getCacheAccessAPI().putCache("APPLY_NOW_CONFIG_PRAMAS", params, 2);
    }
}

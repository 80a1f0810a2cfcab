// Stand-in for the host server's add-on service.
package com.me.dc.common.api.v1.service;

import java.util.logging.Logger;

public class DCAddonAPIService {

    /** The host regenerates the application agents' settings for the computers; here it only logs. */
    public void generateMeApplicationAgent() {
        Logger.getLogger(DCAddonAPIService.class.getName()).info("Application agents regenerated");
    }
}

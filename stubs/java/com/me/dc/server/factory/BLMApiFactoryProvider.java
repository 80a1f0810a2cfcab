// Stand-in for the host server's BitLocker add-on: its custom-group usage, counted as the module counts the others'.
package com.me.dc.server.factory;

import com.me.smp.common.service.SMPCGDeployments;

public class BLMApiFactoryProvider {
    private BLMApiFactoryProvider() {
    }

    public static SMPCGDeployments getBLMCGDeploymentsApi() {
        return customGroupID -> SMPCGDeployments.getCGUsage(customGroupID, "BitLocker", 1020);
    }
}

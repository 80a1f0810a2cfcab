/*
 * Supplies the Endpoint DLP row of a custom group's usage report through
 * SMPCGDeployments.getCGUsage, which returns null when the count cannot be read.
 */
package com.me.smp.dlp.core.dataprovider.dlp;

import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;
import com.me.smp.common.service.SMPCGDeployments;

/**
 * Custom-group usage of endpoint DLP, config id 2030.
 */
public class DlpCGDeploymentsDataProvider implements SMPCGDeployments {

    @Override
    public CGUsageModuleDetails getCGUsageInModuleDetails(Long customGroupID) {
        return SMPCGDeployments.getCGUsage(customGroupID, "Endpoint DLP", 2030);
    }
}

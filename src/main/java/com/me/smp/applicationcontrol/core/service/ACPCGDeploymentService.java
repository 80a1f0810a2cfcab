/*
 * Supplies the Application Control row of a custom group's usage report through
 * SMPCGDeployments.getCGUsage, where collections of either config id add to one count.
 */
package com.me.smp.applicationcontrol.core.service;

import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;
import com.me.smp.common.service.SMPCGDeployments;

/**
 * Custom-group usage of application control, config ids 2000 and 2001.
 */
public class ACPCGDeploymentService implements SMPCGDeployments {

    @Override
    public CGUsageModuleDetails getCGUsageInModuleDetails(Long customGroupID) {
        return SMPCGDeployments.getCGUsage(customGroupID, "Application Control", 2000, 2001);
    }
}

/*
 * Reports how many device-control collections are deployed to a custom group through
 * SMPCGDeployments.getCGUsage, labelled for example Device Control (2).
 */
package com.me.smp.dcm.core.service;

import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;
import com.me.smp.common.service.SMPCGDeployments;

/**
 * Custom-group usage of device control, config id 1010.
 */
public class DCPCgServiceUtil implements SMPCGDeployments {

    @Override
    public CGUsageModuleDetails getCGUsageInModuleDetails(Long customGroupID) {
        return SMPCGDeployments.getCGUsage(customGroupID, "Device Control", 1010);
    }
}

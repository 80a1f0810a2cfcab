// Stand-in for the host server's custom-group usage: what a module reports of one group.
package com.me.devicemanagement.framework.server.customgroup;

public interface CGDeployments {
    CGUsageModuleDetails getCGUsageInModuleDetails(Long customGroupID);
}

// Stand-in for the host server's custom-group usage of one module, with its sub-modules.
package com.me.devicemanagement.framework.server.customgroup;

import java.util.List;

public class CGUsageModuleDetails {
    private String viewName;
    private String displayName;
    private String uniqueName;
    private Integer count = 0;
    private boolean singleModule;
    private List<CGUsageModuleDetails> subModules;

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setIsSignleModule(boolean singleModule) {
        this.singleModule = singleModule;
    }

    public boolean getIsSingleView() {
        return singleModule;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setSubModules(List<CGUsageModuleDetails> subModules) {
        this.subModules = subModules;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }
}

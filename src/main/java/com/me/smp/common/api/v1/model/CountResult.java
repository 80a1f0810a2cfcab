/*
 * Carries one nullable flag telling whether a resource is available.
 */
package com.me.smp.common.api.v1.model;

public class CountResult{
    private Boolean resourceAvailable;

    public Boolean getResourceAvailable() {
        return resourceAvailable;
    }

    public void setResourceAvailable(Boolean resourceAvailable) {
        this.resourceAvailable = resourceAvailable;
    }
}

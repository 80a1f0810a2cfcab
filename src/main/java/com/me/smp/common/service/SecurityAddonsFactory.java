/*
 * Picks the alert-settings data provider by module ID: 1 gives the ACP implementation, 3 the DCM
 * one, and any other value null. A null moduleId throws NullPointerException on unboxing.
 */
package com.me.smp.common.service;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

public class SecurityAddonsFactory extends ApiFactoryProvider {
    
    public static AlertSettingsDataProvider getObjByModuleIdForAlertSettings(final Integer moduleId) {
        if (moduleId == 1) {
            return (AlertSettingsDataProvider) getImplClassInstance("ACP_ALERTSETTING_DATA_PROVIDER");
        }
        if (moduleId == 3) {
            return (AlertSettingsDataProvider) getImplClassInstance("DCM_ALERTSETTING_DATA_PROVIDER");
        }
        return null;
    }
}

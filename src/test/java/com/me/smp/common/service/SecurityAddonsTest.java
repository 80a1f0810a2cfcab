/*
 * Checks how a custom group's usage is counted across the enabled security add-ons, and which
 * alert settings provider the factory returns for a module id. Usage objects are compared through
 * their fields, converted to a map.
 */
package com.me.smp.common.service;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.me.smp.applicationcontrol.core.alerts.ACPAlertSettingsDataProvider;
import com.me.smp.common.TestDb;
import com.me.smp.dcm.core.alerts.DCPAlertSettingsDataProvider;
import host.SignInFilter;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SecurityAddonsTest {

    /** The usage's fields, which the host reads. */
    private static Map<?, ?> fields(Object usage) {
        // Jackson reads fields of any visibility, so private fields without getters still appear
        // in the map.
        return new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY).convertValue(usage, Map.class);
    }

    @Test
    public void customGroupUsageAcrossTheEnabledAddOns() throws Exception {
        // Collections 1 to 4 point at group 3001, and collection 5 points at 3002. Add-ons 1 and 2
        // are enabled and BitLocker is not. Tech holds AppCtrl_Read and viewer holds only
        // Reports_Read.
        TestDb.reset("INSERT INTO AddOn VALUES (1, 'DeviceControl', TRUE), (2, 'ApplicationControl', TRUE), (3, 'BitLocker', FALSE);"
                + "INSERT INTO Technician VALUES (2, 12, 'tech', 5, 'AppCtrl_Read'), (3, 13, 'viewer', 5, 'Reports_Read');"
                + "INSERT INTO CustomGroup VALUES (3001, 1, 1), (3002, 1, 2);"
                + "INSERT INTO CollnToCustomGroup VALUES (1, 3001), (2, 3001), (3, 3001), (4, 3001), (5, 3002);"
                + "INSERT INTO CfgDataToCollection VALUES (11, 1), (12, 2), (13, 3), (14, 4), (15, 5);"
                + "INSERT INTO ConfigData VALUES (11, 1010), (12, 1010), (13, 2001), (14, 1020), (15, 1010);");
        SecurityCgDeploymentImpl deployments = new SecurityCgDeploymentImpl();
        // Usage is computed for the signed-in technician, so the sign-in must come before the
        // call.
        SignInFilter.signIn("tech");
        Map<?, ?> usage = fields(deployments.getCGUsageInModuleDetails(3001L));
        // The parent count 3 is the sum of the sub-module counts 2 and 1, listed in this order.
        assertEquals("Security Policies (3)", usage.get("displayName"));
        assertEquals(List.of("Device Control (2)", "Application Control (1)"),
                ((List<?>) usage.get("subModules")).stream().map(module -> ((Map<?, ?>) module).get("displayName")).collect(Collectors.toList()));
        // Group 3002, of type 2, yields null rather than an empty usage. So do product VMP and a
        // technician with only a reporting role.
        assertNull(deployments.getCGUsageInModuleDetails(3002L));
        System.setProperty("smp.product", "VMP");
        assertNull(deployments.getCGUsageInModuleDetails(3001L));
        System.clearProperty("smp.product");
        SignInFilter.signIn("viewer");
        assertNull(deployments.getCGUsageInModuleDetails(3001L));
    }

    @Test
    public void alertSettingsProviderForModule() {
        // Module id 1 maps to the application control provider, 3 to the device control one, and 2
        // to none.
        assertTrue(SecurityAddonsFactory.getObjByModuleIdForAlertSettings(1) instanceof ACPAlertSettingsDataProvider);
        assertTrue(SecurityAddonsFactory.getObjByModuleIdForAlertSettings(3) instanceof DCPAlertSettingsDataProvider);
        assertNull(SecurityAddonsFactory.getObjByModuleIdForAlertSettings(2));
    }
}

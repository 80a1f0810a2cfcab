/*
 * Checks that disabling the SecureUSB add-on stops its running agents and records the disabled
 * flag.
 */
package com.me.smp.common.api.v1.service;

import com.me.smp.common.TestDb;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class SecureUSBServiceTest {

    @Test
    public void disableAddonStopsOnlyRunningSecureUSBAgents() throws Exception {
        // Agent 1 is SecureUSB, with statuses 1, 2 and 3 on three computers. Agent 2 shares
        // computer 1001, to show that other agents are left alone.
        TestDb.reset("INSERT INTO MeApplicationAgent VALUES (1, 'SecureUSB'), (2, 'Other');"
                + "INSERT INTO MeApplicationAgentStatus VALUES (1, 1001, 1, 0), (1, 1002, 2, 0), (1, 1003, 3, 0), (2, 1001, 1, 0);");
        assertEquals("SecureUSB Addon Disabled Successfully.", new SecureUSBService().disableAddon());
        // Statuses 1 and 2 of agent 1 become 0 with a positive time. Status 3 and agent 2's row
        // keep their values and a zero time.
        assertEquals(List.of("1,1001,0,true", "1,1002,0,true", "1,1003,3,false", "2,1001,1,false"),
                TestDb.rows("SELECT APPLICATION_AGENT_ID, RESOURCE_ID, STATUS, UPDATED_TIME > 0 FROM MeApplicationAgentStatus ORDER BY 1, 2"));
        assertEquals(List.of("true"), TestDb.rows("SELECT PARAM_VALUE FROM SyMParameter WHERE PARAM_NAME = 'isSecureUSBDisabled'"));
    }
}

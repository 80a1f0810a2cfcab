/*
 * Checks that removing a resource for one customer drops only that customer's policy links and the
 * collection memberships reached through them.
 */
package com.me.smp.common.util;

import com.me.smp.common.TestDb;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class SMPPolicyApiImplTest {

    @Test
    public void resourceLeavesTheCustomersPoliciesAndCollections() throws Exception {
        // Policy 1 is customer 1's and reaches collection 50 through config 11. Policy 2 is
        // customer 2's and reaches collection 60 through config 12.
        TestDb.reset("INSERT INTO PolicyToCustomerRel VALUES (1, 1, 1), (2, 2, 2);"
                + "INSERT INTO ResourceToPolicy (RESOURCE_ID, POLICY_ID) VALUES (1001, 1), (1001, 2), (1002, 1);"
                + "INSERT INTO CfgDataToCollection VALUES (11, 50), (12, 60);"
                + "INSERT INTO CFGDataToPolicy VALUES (11, 1), (12, 2);"
                + "INSERT INTO CollnToResources VALUES (50, 1001, 12), (60, 1001, 12), (50, 1002, 12);");
        new SMPPolicyApiImpl().deletePolicyCollectionForSMPModules(1001L, 1L);
        // 1001 keeps policy 2 and collection 60, and 1002's rows are untouched.
        assertEquals(List.of("1001,2", "1002,1"), TestDb.rows("SELECT RESOURCE_ID, POLICY_ID FROM ResourceToPolicy ORDER BY 1, 2"));
        assertEquals(List.of("50,1002,12", "60,1001,12"), TestDb.rows("SELECT * FROM CollnToResources ORDER BY 1, 2"));
    }
}

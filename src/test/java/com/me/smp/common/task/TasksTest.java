/*
 * Runs three scheduled tasks against seeded tables: deleting unmapped add-on collections, sending
 * an agent request to live computers, and refreshing a custom group's policy targets and
 * collection members. Each task takes its input from a Properties object. Two system properties
 * set which computers count as live and how many may receive a request.
 */
package com.me.smp.common.task;

import com.me.smp.common.TestDb;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TasksTest {
    /**
     * Customer 1 has computers 1001 to 1005 on platforms 1, 2, 3, 1 and 1, and 2001 is customer
     * 2's. Group 3001 holds every one of them except 1004.
     */
    private static final String COMPUTERS = "INSERT INTO Resource (RESOURCE_ID, CUSTOMER_ID, OS_PLATFORM) VALUES (1001, 1, 1), (1002, 1, 2), (1003, 1, 3), (1004, 1, 1), (1005, 1, 1), (2001, 2, 1);"
            + "INSERT INTO CustomGroupMemberRel VALUES (3001, 1001), (3001, 1002), (3001, 1003), (3001, 1005), (3001, 2001);";

    @After
    public void clearSettings() {
        System.clearProperty("smp.ns.live");
        System.clearProperty("smp.applynow.total.computers");
    }

    /**
     * Pairs consecutive arguments as key and value, keeping their types, since the tasks read some
     * values as Long, Integer or List. An odd count fails on the last key.
     */
    private static Properties props(Object... keysAndValues) {
        Properties props = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            props.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return props;
    }

    @Test
    public void unmappedCollectionsOfTheAddOnsAreDeleted() throws Exception {
        // Collections 1 to 5 carry config types 1010, 1020, 2000, 2001 and 2030. Collection 6
        // shares type 1010 but its config is tied to policy 100, and collection 7 has type 9999.
        TestDb.reset("INSERT INTO Collection (COLLECTION_ID) VALUES (1), (2), (3), (4), (5), (6), (7);"
                + "INSERT INTO CfgDataToCollection VALUES (11, 1), (12, 2), (13, 3), (14, 4), (15, 5), (16, 6), (17, 7);"
                + "INSERT INTO ConfigData VALUES (11, 1010), (12, 1020), (13, 2000), (14, 2001), (15, 2030), (16, 1010), (17, 9999);"
                + "INSERT INTO CFGDataToPolicy VALUES (16, 100);"
                + "INSERT INTO UESParams VALUES ('DeleteUnmappedCollection', 'true');");
        new SMPUnmappedCollectionDeletion().executeTask(new Properties());
        // Only 6 and 7 remain, with their config links, and the DeleteUnmappedCollection flag row
        // is gone after the run.
        assertEquals(List.of("6", "7"), TestDb.rows("SELECT COLLECTION_ID FROM Collection ORDER BY 1"));
        assertEquals(List.of("16,6", "17,7"), TestDb.rows("SELECT * FROM CfgDataToCollection ORDER BY 1"));
        assertEquals(List.of(), TestDb.rows("SELECT * FROM UESParams"));
    }

    /**
     * Each call starts from the same computers and returns the requests written, as resource and
     * command.
     */
    private static List<String> sent(Properties props) throws Exception {
        TestDb.reset(COMPUTERS);
        new SmpNSDeployerTask().executeTask(props);
        return TestDb.rows("SELECT * FROM AgentRequest ORDER BY 1");
    }

    @Test
    public void requestGoesToLiveTargetsUpToTheCap() throws Exception {
        // 1004 is live and 1005 is not, and at most two computers get a request.
        System.setProperty("smp.ns.live", "1001,1002,1003,1004,2001");
        System.setProperty("smp.applynow.total.computers", "2");
        // Of 1001, 1005 and 1002, 1005 is not live, which leaves exactly two.
        assertEquals(List.of("1001,7", "1002,7"), sent(props("agentRequestCommand", "7", "computerListSize", "3", "resource1", "1001", "resource2", "1005", "resource3", "1002")));
        // With 1004 as well, three qualify and the cap keeps two.
        assertEquals(2, sent(props("agentRequestCommand", "7", "computerListSize", "3", "resource1", "1001", "resource2", "1004", "resource3", "1002")).size());
        // With a group id, the group's members are used instead of a list. osPlatform 4 gives 1001
        // and 1002, osPlatform 1 gives only 1001, and group id 0 gives nothing.
        assertEquals(List.of("1001,7", "1002,7"), sent(props("agentRequestCommand", "7", "resourceID", 3001L, "customerID", 1L, "osPlatform", 4)));
        assertEquals(List.of("1001,7"), sent(props("agentRequestCommand", "7", "resourceID", 3001L, "customerID", 1L, "osPlatform", 1)));
        assertEquals(List.of(), sent(props("agentRequestCommand", "7", "resourceID", 0L, "customerID", 1L, "osPlatform", 4)));
    }

    @Test
    public void targetsAreRefreshed() throws Exception {
        // ResourceToPolicy starts with a policy 1 row for 9999 and a policy 3 row for 9998. 1001,
        // 1002, 1003 and 1006 are security-managed.
        TestDb.reset(COMPUTERS + "INSERT INTO ResourceToPolicy VALUES (9999, 1, 5, 1, 'old'), (9998, 3, 5, 1, 'kept');"
                + "INSERT INTO Collection VALUES (50, 1), (51, 4);"
                + "INSERT INTO CollnToResources VALUES (50, 7777, 12), (60, 1001, 12), (60, 1002, 8), (60, 1003, 6), (60, 1004, 12), (60, 1005, 6), (60, 1006, 3), (61, 1002, 8);"
                + "INSERT INTO SecurityManagedResource VALUES (1, 1001), (2, 1002), (3, 1003), (4, 1006);");
        ArrayList<Integer> platforms = new ArrayList<>(List.of(1, 2));
        SmpTargetUpdaterTask task = new SmpTargetUpdaterTask();
        // Without supportedPlatFormID nothing changes, and the two seeded rows remain.
        task.executeTask(props("updateType", 1, "customerID", 1L, "customGroupID", 3001L, "groupCategory", 1, "policyIDs", List.of(1L, 2L)));
        assertEquals(2, TestDb.rows("SELECT * FROM ResourceToPolicy").size());

        // With platforms 1 and 2, members 1001, 1002 and 1005 get both policies with status 0 and
        // a success remark. 1003 on platform 3 and customer 2's 2001 are left out. 9999's policy 1
        // row goes, while 9998's policy 3 row is kept.
        task.executeTask(props("updateType", 1, "customerID", 1L, "supportedPlatFormID", platforms, "customGroupID", 3001L, "groupCategory", 1, "policyIDs", List.of(1L, 2L)));
        assertEquals(List.of("1001,1,0,[i18n]smp.dcm.applied_success[/i18n]", "1001,2,0,[i18n]smp.dcm.applied_success[/i18n]",
                        "1002,1,0,[i18n]smp.dcm.applied_success[/i18n]", "1002,2,0,[i18n]smp.dcm.applied_success[/i18n]",
                        "1005,1,0,[i18n]smp.dcm.applied_success[/i18n]", "1005,2,0,[i18n]smp.dcm.applied_success[/i18n]", "9998,3,5,kept"),
                TestDb.rows("SELECT RESOURCE_ID, POLICY_ID, STATUS, REMARKS FROM ResourceToPolicy ORDER BY 1, 2"));
        // The applied time is the current time, checked to within a minute.
        assertTrue(Long.parseLong(TestDb.rows("SELECT MIN(APPLIED_TIME) FROM ResourceToPolicy WHERE POLICY_ID = 1").get(0)) > System.currentTimeMillis() - 60_000);

        List<Properties> groups = new ArrayList<>(List.of(props("customGroupID", 3001L, "groupCategory", 1, "collectionID", 50L),
                props("customGroupID", 3001L, "groupCategory", 1, "collectionID", 51L)));
        // Update type 1000 fills each listed collection with 1001, 1002 and 1005, and drops
        // collection 50's row for 7777.
        task.executeTask(props("updateType", 1000, "customerID", 1L, "supportedPlatFormID", platforms, "customGroupDetails", groups));
        assertEquals(List.of("50,1001,12", "50,1002,8", "50,1005,12", "51,1001,12", "51,1002,12", "51,1005,12"),
                TestDb.rows("SELECT * FROM CollnToResources WHERE COLLECTION_ID IN (50, 51) ORDER BY 1, 2"));

        // Update type 1002 on collection 60 leaves only 1002 and 1003 there and leaves collection
        // 61 untouched.
        task.executeTask(props("updateType", 1002, "customerID", 1L, "supportedPlatFormID", platforms,
                "customGroupDetails", new ArrayList<>(List.of(props("customGroupID", 3001L, "groupCategory", 1, "collectionID", 60L)))));
        assertEquals(List.of("60,1002,8", "60,1003,6", "61,1002,8"), TestDb.rows("SELECT * FROM CollnToResources WHERE COLLECTION_ID IN (60, 61) ORDER BY 1, 2"));
    }
}

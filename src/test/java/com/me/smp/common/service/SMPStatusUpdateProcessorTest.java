/*
 * Feeds queue items to the status update processor and checks the tables it writes. Type 105 items
 * carry add-on component statuses, keyed by resource id or by computer and domain name. Type 5
 * items carry inventory, which reaches InvScanData only when complete. Items naming a resource of
 * another customer than the item's are dropped, and the security-failure hook logs the resource
 * concerned.
 */
package com.me.smp.common.service;

import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.smp.common.TestDb;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.logging.LogRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Agent posts fed to the processor as the host's queue feeds them, one processor an item. */
public class SMPStatusUpdateProcessorTest {
    /**
     * Ordered by add-on id, so the row stored for an unknown add-on under -1 sorts first.
     */
    private static final String STATUS = "SELECT RESOURCE_ID, ADD_ON_ID, STATUS, AGENT_VERSION, PREV_VERSION, REMARKS FROM UESAgentStatusToResource ORDER BY ADD_ON_ID";
    /**
     * Every inventory field except RESOURCE_ID and COMPUTER_TYPE, so each test can add or leave
     * out COMPUTER_TYPE.
     */
    private static final String INVENTORY = "\"NAME\": \"pc1\", \"OS_VERSION\": \"10.0\", \"OS_NAME\": \"Windows 10\", \"SERVICE_PACK\": \"none\","
            + " \"SYSTEM_TYPE\": \"x64\", \"CUSTOMER_ID\": \"1\"";

    @Before
    public void data() throws Exception {
        // Computer 1001 is customer 1's and 2001 is customer 2's, and add-ons 5 and 6 are enabled.
        TestDb.reset("INSERT INTO Resource VALUES (1001, 'pc1', 'DOM', 1, 1), (2001, 'pc2', 'DOM', 2, 1);"
                + "INSERT INTO AddOn VALUES (5, 'DeviceControl', TRUE), (6, 'ApplicationControl', TRUE);");
    }

    /**
     * Every item is sent as customer 1, so 2001 counts as another customer's resource.
     */
    private static void process(int type, String payload) {
        DCQueueData item = new DCQueueData();
        item.queueDataType = type;
        item.customerID = 1L;
        item.queueData = payload;
        new SMPStatusUpdateProcessor().processData(item);
    }

    /**
     * One component names devicecontrol in lower case and maps to add-on 5. The other names no
     * known add-on and is stored under -1.
     */
    private static String components(String version) {
        return "\"components\": [{\"add_on_name\": \"devicecontrol\", \"status\": 1, \"version\": \"" + version + "\", \"previous_version\": \"1.0\", \"remarks\": \"ok\"},"
                + " {\"add_on_name\": \"Unknown\", \"status\": 2, \"version\": \"" + version + "\", \"previous_version\": \"1.0\", \"remarks\": \"new\"}]";
    }

    @Test
    public void componentStatusIsInsertedThenUpdated() throws Exception {
        // The first post inserts both rows.
        process(105, "{\"resource_id\": \"1001\", " + components("2.0") + "}");
        assertEquals(List.of("1001,-1,2,2.0,1.0,new", "1001,5,1,2.0,1.0,ok"), TestDb.rows(STATUS));
        // Found by computer and domain name instead of id, the same two rows are updated in place
        // to version 3.0.
        process(105, "{\"computer_name\": \"pc1\", \"domain_netbios_name\": \"DOM\", " + components("3.0") + "}");
        assertEquals(List.of("1001,-1,2,3.0,1.0,new", "1001,5,1,3.0,1.0,ok"), TestDb.rows(STATUS));
        // A component without version and remarks, or without an add-on name, leaves the stored
        // rows as they were.
        process(105, "{\"resource_id\": \"1001\", \"components\": [{\"add_on_name\": \"DeviceControl\", \"status\": 9}, {\"status\": 9}]}");
        assertEquals(List.of("1001,-1,2,3.0,1.0,new", "1001,5,1,3.0,1.0,ok"), TestDb.rows(STATUS));
    }

    @Test
    public void inventoryIsHandedOnOnlyWhenComplete() throws Exception {
        // With COMPUTER_TYPE present, one inventory row is written with the values in this column
        // order.
        process(5, "{\"RESOURCE_ID\": \"1001\", " + INVENTORY + ", \"COMPUTER_TYPE\": \"2\"}");
        assertEquals(List.of("1001,pc1,10.0,Windows 10,none,x64,2,1"), TestDb.rows("SELECT * FROM InvScanData"));
        // The reset drops the written row. Then an item lacking COMPUTER_TYPE and a type 6 item
        // both write nothing.
        TestDb.reset("INSERT INTO Resource VALUES (1001, 'pc1', 'DOM', 1, 1);");
        process(5, "{\"RESOURCE_ID\": \"1001\", " + INVENTORY + "}");
        process(6, "{\"RESOURCE_ID\": \"1001\", " + INVENTORY + ", \"COMPUTER_TYPE\": \"2\"}");
        assertEquals(List.of(), TestDb.rows("SELECT * FROM InvScanData"));
    }

    @Test
    public void itemOfAnotherCustomersResourceIsDropped() throws Exception {
        // 2001 is customer 2's and abc is not a number, so neither status nor inventory is stored.
        process(105, "{\"resource_id\": \"2001\", " + components("2.0") + "}");
        process(105, "{\"resource_id\": \"abc\", " + components("2.0") + "}");
        process(5, "{\"RESOURCE_ID\": \"2001\", " + INVENTORY + ", \"COMPUTER_TYPE\": \"2\"}");
        assertEquals(List.of(), TestDb.rows(STATUS));
        assertEquals(List.of(), TestDb.rows("SELECT * FROM InvScanData"));

        // The failure hook is given only the queue data. Its first log record holds the resource
        // id as a long, and the second mentions it in its text.
        DCQueueData item = new DCQueueData();
        item.queueData = "{\"RESOURCE_ID\": \"2001\"}";
        List<LogRecord> logged = TestDb.logged("com.me.devicemanagement.framework.server.queue.DCQueueDataProcessor",
                () -> new SMPStatusUpdateProcessor().processSecurityValidationFailure(item));
        assertEquals(2001L, logged.get(0).getParameters()[0]);
        assertTrue(logged.get(1).getParameters()[0].toString().contains("2001"));
    }
}

/*
 * Checks what service start-up does under different product and MSP settings: which schedule rows
 * remain, and whether the unmapped-collection deletion task gets scheduled. Scheduler calls are
 * captured as log records of the scheduler API class.
 */
package com.me.smp.common.service;

import com.me.smp.common.TestDb;
import com.me.smp.common.task.SMPUnmappedCollectionDeletion;
import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.logging.LogRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SMPServiceTest {
    /**
     * Logger name under which scheduler calls are recorded. Each record's parameters hold the task
     * class at index 1 and the delay at index 2.
     */
    private static final String SCHEDULER = "com.me.devicemanagement.framework.server.factory.ApiFactoryProvider$SchedulerAPI";

    @After
    public void clearSettings() {
        System.clearProperty("smp.product");
        System.clearProperty("smp.msp");
    }

    /**
     * Stores the DeleteUnmappedCollection flag, runs start-up synchronously and returns the
     * scheduler records it produced.
     */
    private static List<LogRecord> start(String deleteUnmappedCollection) throws Exception {
        TestDb.reset("INSERT INTO UESParams VALUES ('DeleteUnmappedCollection', '" + deleteUnmappedCollection + "');");
        return TestDb.logged(SCHEDULER, () -> new SMPService().synchronousInitiate());
    }

    @Test
    public void startSetsUpTheOrganisation() throws Exception {
        System.setProperty("smp.product", "DCP");
        List<LogRecord> scheduled = start("true");
        // With product DCP, the seven schedule rows listed remain, each with false.
        assertEquals(List.of("ADScheduler,false", "ChatHistory,false", "CleanULH,false", "Inventory,false", "MDMSchedules,false", "RDS,false", "ToolsLog,false"),
                TestDb.rows("SELECT * FROM Schedule ORDER BY SCHEDULE_NAME"));
        assertEquals(SMPUnmappedCollectionDeletion.class.getName(), scheduled.get(0).getParameters()[1]);
        long delay = (Long) scheduled.get(0).getParameters()[2];
        // The delay lies above 55 and at most 60 seconds.
        assertTrue(delay > 55_000 && delay <= 60_000);

        System.clearProperty("smp.product");
        // Without a product, no schedule rows remain but the task is still scheduled. The flag
        // matches only the lowercase value true, and MSP mode skips scheduling entirely.
        assertEquals(1, start("true").size());
        assertEquals(List.of(), TestDb.rows("SELECT * FROM Schedule"));
        assertEquals(0, start("TRUE").size());
        System.setProperty("smp.msp", "true");
        assertEquals(0, start("true").size());
    }
}

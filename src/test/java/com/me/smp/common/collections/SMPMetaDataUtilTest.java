/*
 * Exercises the metadata helper's key-to-file-name table, its client-data path builders under the
 * smp.server.home property, JSON writing, and the criteria-group export for one customer. Some
 * path methods return paths relative to the home. Others return absolute paths and create the
 * folder they point into.
 */
package com.me.smp.common.collections;

import com.me.smp.common.TestDb;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SMPMetaDataUtilTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @After
    public void clearSettings() {
        // The home property is global to the JVM, so it is cleared after each test to keep later
        // tests from resolving paths under this temporary folder.
        System.clearProperty("smp.server.home");
    }

    @Test
    public void metadataFileNamesPathsAndFiles() throws Exception {
        SMPMetaDataUtil util = SMPMetaDataUtil.getInstance();
        assertEquals("cg-meta-data.json", util.getMetaDataFileNameForKey("cgmetadata"));
        assertEquals("computer-ac.xml", util.getMetaDataFileNameForKey("ACMComputerMetaData"));
        assertEquals("me-fw-agent.json", util.getMetaDataFileNameForKey("me-fw-agent"));
        // A key with no entry in the table comes back unchanged as the file name.
        assertEquals("OtherKey", util.getMetaDataFileNameForKey("OtherKey"));

        // The path builders below depend on this property, so it has to be set before any of them
        // runs.
        System.setProperty("smp.server.home", home.getRoot().getPath());
        String clientData = home.getRoot().getPath() + "/client-data/5/";
        assertEquals("client-data/5/appcontrol-policy/7.json", SMPMetaDataUtil.getJsonMetaPathForAppCtrlPolicy(5L, 7L));
        assertEquals("client-data/5/appcontrol-groups", SMPMetaDataUtil.getFolderPathForAppGroups(5L));
        assertEquals(clientData + "appcontrol-policy/7.json", SMPMetaDataUtil.getJsonPathForAppCtrlPolicy(5L, 7L));
        assertTrue(new File(clientData + "appcontrol-policy").isDirectory());
        // Building the discovery path also creates its folder. The relative form in the assertion
        // below is derived back from that absolute path.
        String discovery = SMPMetaDataUtil.getJsonPathForAppCtrlDiscoveryAndRemediation(5L, 8L);
        assertTrue(new File(clientData + "appcontrol-discovery-remediation").isDirectory());
        assertEquals("client-data/5/appcontrol-discovery-remediation/8.json", SMPMetaDataUtil.getJsonMetaPathForDiscoveryAndRemediation(discovery));

        Hashtable<String, Object> data = new Hashtable<>();
        data.put("policy", 7);
        // The hashtable is written to the file as compact JSON.
        util.generateJSON(data, discovery);
        assertEquals("{\"policy\":7}", Files.readString(Path.of(discovery)));

        TestDb.reset("INSERT INTO Resource (RESOURCE_ID, CUSTOMER_ID) VALUES (3001, 5), (3002, 5), (3003, 6);"
                + "INSERT INTO CustomGroup VALUES (3001, 2, 1), (3002, 1, 1), (3003, 2, 1);");
        Path criteria = Path.of(clientData, "criteria-group", "criteria-details.json");
        // With no criteria-group folder the export writes nothing, so the folder must exist before
        // the second run produces the file.
        util.generateDynamicCGAndMasterMetadata(5L);
        assertFalse(Files.exists(criteria));
        Files.createDirectories(criteria.getParent());
        util.generateDynamicCGAndMasterMetadata(5L);
        // Only group 3001 is exported: 3002 has category 1 and 3003 belongs to customer 6.
        assertEquals(new JSONObject("{\"CustomGroup\":[{\"RESOURCE_ID\":3001,\"GROUP_CATEGORY\":2,\"GROUP_TYPE\":1}]}").toMap(),
                new JSONObject(Files.readString(criteria)).toMap());
    }
}

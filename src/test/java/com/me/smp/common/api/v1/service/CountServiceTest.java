/*
 * Checks that the view count service answers true only for the view whose configuration chain ends
 * at a table holding a usable row. Each other view is seeded so that one link of that chain is
 * missing or empty.
 */
package com.me.smp.common.api.v1.service;

import com.adventnet.client.view.web.ViewContext;
import com.me.smp.common.TestDb;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CountServiceTest {

    @Test
    public void viewYieldsDataOnlyWhenItsQueryFindsARow() throws Exception {
        // All four views are wired through the same tables. FullView reaches Resource, which gets
        // one row, and EmptyView reaches Policy, which gets none. NullView reaches Collection,
        // whose only row has a NULL first column. UnmappedView stops early because no
        // CustomViewConfiguration row carries its id 13.
        TestDb.reset("INSERT INTO ACTableViewConfig VALUES ('FullView', 10, 20), ('EmptyView', 11, 21), ('NullView', 12, 22), ('UnmappedView', 13, 23);"
                + "INSERT INTO ACColumnConfigurationList VALUES (20, 'FullView'), (21, 'EmptyView'), (22, 'NullView'), (23, 'UnmappedView');"
                + "INSERT INTO CustomViewConfiguration VALUES (10, 'FullCV', 500), (11, 'EmptyCV', 501), (12, 'NullCV', 502);"
                + "INSERT INTO SelectTable VALUES (500, 'Resource'), (501, 'Policy'), (502, 'Collection');"
                + "INSERT INTO ViewConfiguration VALUES (30, 'FullView'), (31, 'EmptyView'), (32, 'NullView'), (33, 'UnmappedView');"
                + "INSERT INTO WebViewConfig (VIEWNAME, VIEWCONTROLLER) SELECT VIEWNAME_NO, 'com.adventnet.client.components.table.web.DMViewRetrieverAction' FROM ViewConfiguration;"
                + "INSERT INTO Resource (RESOURCE_ID) VALUES (1001);"
                + "INSERT INTO Collection VALUES (NULL, 1);");
        CountService countService = new CountService();
        // Only FullView passes. The NULL-keyed Collection row counts as no data, and a view with
        // no configuration at all returns false rather than throwing.
        assertTrue(countService.getViewNameCount(new ViewContext("FullView", null)));
        assertFalse(countService.getViewNameCount(new ViewContext("EmptyView", null)));
        assertFalse(countService.getViewNameCount(new ViewContext("NullView", null)));
        assertFalse(countService.getViewNameCount(new ViewContext("UnmappedView", null)));
        assertFalse(countService.getViewNameCount(new ViewContext("NoSuchView", null)));
    }
}

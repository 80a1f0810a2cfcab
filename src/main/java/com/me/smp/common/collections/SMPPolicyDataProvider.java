/*
 * Answers two persistence lookups for policy work: whether a resource has any
 * SecurityManagedResource row, and which platform type a collection row records.
 */
package com.me.smp.common.collections;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.sym.server.util.SyMUtil;

public class SMPPolicyDataProvider {

    public boolean isSecurityManagedResource(Long resourceID) throws Exception {
        // True when at least one row matches the resource id; no other column of the row is
        // checked.
        return !SyMUtil.getPersistence().get("SecurityManagedResource",
                new Criteria(Column.getColumn("SecurityManagedResource", "RESOURCE_ID"), resourceID, 0)).isEmpty();
    }

    /** The OS platform that the collection targets, 4 meaning all; the target type does not change it. */
    public int osPlatformCollectionContains(Long collectionID, String targetType) throws Exception {
        // Reads PLATFORM_TYPE from the first matching row and unboxes it to int, so the column
        // must hold an Integer.
        return (Integer) SyMUtil.getPersistence().get("Collection", new Criteria(Column.getColumn("Collection", "COLLECTION_ID"), collectionID, 0))
                .getFirstRow("Collection").get("PLATFORM_TYPE");
    }
}

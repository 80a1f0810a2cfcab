/*
 * Shared usage counter for the security add-ons' custom-group deployment reports: each add-on
 * implements getCGUsageInModuleDetails by calling the static getCGUsage with its label and config
 * ids. The method joins the group's collection rows through their config data to filter by config
 * id, counts the rows and wraps the count and the label in a CGUsageModuleDetails.
 */
package com.me.smp.common.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.sym.server.util.SyMUtil;
import com.me.devicemanagement.framework.server.customgroup.CGDeployments;
import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The custom-group usage of one security add-on.
 */
public interface SMPCGDeployments extends CGDeployments {

    /**
     * Counts the add-on's collections, those of its config ids, deployed to the custom group, and names the usage
     * "addOnName (count)". Returns null when the count cannot be read.
     */
    static CGUsageModuleDetails getCGUsage(Long customGroupID, String addOnName, int... configIds) {
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("CollnToCustomGroup"));
            // These two joins reach ConfigData.CONFIG_ID from a group's collection, so a
            // collection is counted only when its config data carries one of the add-on's config
            // ids.
            query.addJoin(new Join("CollnToCustomGroup", "CfgDataToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, 2));
            query.addJoin(new Join("CfgDataToCollection", "ConfigData", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, 2));
            // The whole config id array goes into the second criterion; with ids 2000 and 2001, a
            // collection of either id is counted.
            query.setCriteria(new Criteria(Column.getColumn("CollnToCustomGroup", "GROUP_RESOURCE_ID"), customGroupID, 0)
                    .and(new Criteria(Column.getColumn("ConfigData", "CONFIG_ID"), configIds, 8)));
            query.addSelectColumn(Column.getColumn("CollnToCustomGroup", "COLLECTION_ID"));
            int count = 0;
            // The iterator is advanced in the loop's update part and its rows are never read; only
            // their number is used.
            for (Iterator<?> collections = SyMUtil.getPersistence().get(query).getRows("CollnToCustomGroup"); collections.hasNext(); collections.next()) {
                count++;
            }
            CGUsageModuleDetails cgUsageModuleDetails = new CGUsageModuleDetails();
            cgUsageModuleDetails.setViewName(addOnName);
            cgUsageModuleDetails.setCount(count);
            // For example, the label Device Control with 3 rows gives the display name Device
            // Control (3), while the view and unique names stay the bare label.
            cgUsageModuleDetails.setDisplayName(addOnName + " (" + count + ")");
            cgUsageModuleDetails.setUniqueName(addOnName);
            return cgUsageModuleDetails;
        } catch (Exception ex) {
            // Any failure, including of the query, is logged at INFO on SecurityAddonLogger and
            // turned into null, so callers must handle a null result.
            Logger.getLogger("SecurityAddonLogger").log(Level.INFO, "Custom group usage of " + addOnName + " cannot be read", ex);
            return null;
        }
    }
}

/*
 * Maintains the links between resources and a module's policies and collections. Inserts go
 * through one private helper that builds a row per resource from alternating column-value
 * arguments and saves them in one update. Deletes are criteria-based, and the per-customer cleanup
 * joins through config data and PolicyToCustomerRel to confine itself to that customer's policies.
 */
package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.SyMUtil;

import java.util.List;

/**
 * The resources of the module's policies (ResourceToPolicy) and the targets of its collections (CollnToResources).
 */
public class SMPPolicyUtil {

    /** Deletes the policies' resource rows, only those of the given resources unless resourceIDs is null. */
    public void deleteExistingResourcePolicies(List<Long> resourceIDs, List<Long> policyIDs) throws Exception {
        // policyIDs is dereferenced and must not be null; a null resourceIDs widens the delete to
        // every resource of those policies.
        Criteria criteria = new Criteria(Column.getColumn("ResourceToPolicy", "POLICY_ID"), policyIDs.toArray(), 8);
        if (resourceIDs != null) {
            criteria = criteria.and(new Criteria(Column.getColumn("ResourceToPolicy", "RESOURCE_ID"), resourceIDs.toArray(), 8));
        }
        DeleteQuery deleteQuery = new DeleteQueryImpl("ResourceToPolicy");
        deleteQuery.setCriteria(criteria);
        SyMUtil.getPersistence().delete(deleteQuery);
    }

    public void addResourceAssociatedToPolicy(List<Long> resourceIDs, Long policyID, int status, Long appliedTime, String remarks) throws Exception {
        // Every new row gets the same policy, status, applied time and remarks: resources 1 and 2
        // with policy 7 give two rows that differ only in RESOURCE_ID.
        addResourceRows("ResourceToPolicy", resourceIDs, "POLICY_ID", policyID, "STATUS", status, "APPLIED_TIME", appliedTime, "REMARKS", remarks);
    }

    public void addTargetsToCollection(Long collectionID, List<Long> resourceIDs, int status) throws Exception {
        addResourceRows("CollnToResources", resourceIDs, "COLLECTION_ID", collectionID, "STATUS", status);
    }

    /** Adds a row to the table for each resource, with the other columns' values given as column, value pairs. */
    private void addResourceRows(String table, List<Long> resourceIDs, Object... columnsAndValues) throws Exception {
        DataObject dataObject = new DataObject();
        for (Long resourceID : resourceIDs) {
            Row row = new Row(table);
            row.set("RESOURCE_ID", resourceID);
            // Steps by 2, taking a column name at i and its value at i + 1, so the arguments must
            // come in whole pairs; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                row.set((String) columnsAndValues[i], columnsAndValues[i + 1]);
            }
            dataObject.addRow(row);
        }
        // One update saves all rows together after the loop; an empty resource list reaches it
        // with no rows.
        SyMUtil.getPersistence().update(dataObject);
    }

    /** Removes the resource from the customer's policies and from the collections of those policies. */
    public void deletePolicyCollectionForSMPModules(Long resourceID, Long customerID) throws Exception {
        Criteria customerCriteria = new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, 0);
        DeleteQuery collectionQuery = new DeleteQueryImpl("CollnToResources");
        // These joins go from a collection to its config data, then to the policy owning that data
        // and the policy's customer row, so only collections of this customer's policies lose the
        // resource.
        collectionQuery.addJoin(new Join("CollnToResources", "CfgDataToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, 2));
        collectionQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, 2));
        collectionQuery.addJoin(new Join("CFGDataToPolicy", "PolicyToCustomerRel", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, 2));
        collectionQuery.setCriteria(new Criteria(Column.getColumn("CollnToResources", "RESOURCE_ID"), resourceID, 0).and(customerCriteria));
        SyMUtil.getPersistence().delete(collectionQuery);
        DeleteQuery policyQuery = new DeleteQueryImpl("ResourceToPolicy");
        policyQuery.addJoin(new Join("ResourceToPolicy", "PolicyToCustomerRel", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, 2));
        policyQuery.setCriteria(new Criteria(Column.getColumn("ResourceToPolicy", "RESOURCE_ID"), resourceID, 0).and(customerCriteria));
        SyMUtil.getPersistence().delete(policyQuery);
    }
}

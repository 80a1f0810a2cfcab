/*
 * Lists the computer resource ids of a custom group by joining Resource to the group's member rows
 * and filtering by customer, OS platform and, optionally, branch office. The four-argument form
 * passes null for branch offices, so it never filters by branch.
 */
package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.sym.server.util.SyMUtil;

import java.util.ArrayList;
import java.util.List;

public class SMPResourceUtil {

    public List<Long> getComputersForCG(Long customGroupID, int groupCategory, List<Integer> platformIDs, Long customerID) throws Exception {
        return getComputersForCG(customGroupID, groupCategory, platformIDs, customerID, null);
    }

    /**
     * The custom group's member computers of the customer on the given OS platforms and, when branch offices are
     * given, in one of them. The group category does not change them.
     */
    public List<Long> getComputersForCG(Long customGroupID, int groupCategory, List<Integer> platformIDs, Long customerID, List<Long> branchOfficeIDs) throws Exception {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
        selectQuery.addJoin(new Join("Resource", "CustomGroupMemberRel", new String[]{"RESOURCE_ID"}, new String[]{"MEMBER_RESOURCE_ID"}, 2));
        // platformIDs is turned into an array for the criterion, so it must not be null;
        // SMPDataProviderUtil passes a single platform per call.
        Criteria criteria = new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), customGroupID, 0)
                .and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, 0))
                .and(new Criteria(Column.getColumn("Resource", "OS_PLATFORM"), platformIDs.toArray(), 8));
        // A null or an empty branch list adds neither the join nor the criterion, so both mean
        // every branch; branches 4 and 5 keep only computers whose branch row names 4 or 5.
        if (branchOfficeIDs != null && !branchOfficeIDs.isEmpty()) {
            selectQuery.addJoin(new Join("Resource", "BranchMemberResourceRel", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, 2));
            criteria = criteria.and(new Criteria(Column.getColumn("BranchMemberResourceRel", "BRANCH_OFFICE_ID"), branchOfficeIDs.toArray(), 8));
        }
        selectQuery.setCriteria(criteria);
        selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
        List<Long> computers = new ArrayList<>();
        // Only RESOURCE_ID is selected and copied out; when nothing matches, the result is an
        // empty list, not null.
        SyMUtil.getPersistence().get(selectQuery).getRows("Resource").forEachRemaining(row -> computers.add((Long) row.get("RESOURCE_ID")));
        return computers;
    }
}

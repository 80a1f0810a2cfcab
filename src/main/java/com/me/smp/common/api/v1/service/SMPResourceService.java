package com.me.smp.common.api.v1.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.authentication.DCCoreUserHandler;
import com.adventnet.sym.server.util.SyMUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A custom group is in a technician's scope when the technician manages every computer in it. The module name does
 * not change the answer.
 */
public class SMPResourceService {

    public boolean isOutOfScopeCGBasedOnModule(Long customGroupID, Long userID, Long loginID, Long scopeID, String moduleName) throws Exception {
        return !isCGAccessible(loginID, customGroupID, moduleName, false);
    }

    /** The last argument does not change the answer. */
    public boolean isCGAccessible(Long loginID, Long customGroupID, String moduleName, boolean option) throws Exception {
        Iterator<Row> members = SyMUtil.getPersistence().get("CustomGroupMemberRel",
                new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), customGroupID, 0)).getRows("CustomGroupMemberRel");
        while (members.hasNext()) {
            if (!DCCoreUserHandler.isUserManagingComputer(loginID, (Long) members.next().get("MEMBER_RESOURCE_ID"))) {
                return false;
            }
        }
        return true;
    }

    /** The ids of the customer's branch offices; the last argument does not change them. */
    public List<Long> getBranchOfficeIds(Long customerID, Boolean option) throws Exception {
        List<Long> branchOfficeIDs = new ArrayList<>();
        SyMUtil.getPersistence().get("BranchOfficeDetails", new Criteria(Column.getColumn("BranchOfficeDetails", "CUSTOMER_ID"), customerID, 0))
                .getRows("BranchOfficeDetails").forEachRemaining(row -> branchOfficeIDs.add((Long) row.get("BRANCH_OFFICE_ID")));
        return branchOfficeIDs;
    }
}

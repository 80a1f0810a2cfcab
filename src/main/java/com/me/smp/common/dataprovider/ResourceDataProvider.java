/*
 * Static lookups of custom-group attributes. One reads a group's type straight from CustomGroup;
 * the other joins CustomGroup to Resource, so a group's category comes back only when its resource
 * row belongs to the given customer. Both take the first matching row and map an absent row to a
 * fixed result.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.SyMUtil;

public class ResourceDataProvider {

    /**
     * The private constructor keeps the class from being instantiated, since every method is
     * static.
     */
    private ResourceDataProvider() {}

    /** The custom group's GROUP_TYPE, or null when there is no such group. */
    public static Integer getGroupType(Long customGroupID) throws Exception {
        Row row = SyMUtil.getPersistence().get("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), customGroupID, 0))
                .getFirstRow("CustomGroup");
        return row == null ? null : (Integer) row.get("GROUP_TYPE");
    }

    /** The customer's custom group's GROUP_CATEGORY, or -1 when the customer has no such group. */
    public static int getCGCategoryID(Long customGroupID, Long customerID) throws Exception {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroup"));
        selectQuery.addJoin(new Join("CustomGroup", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, 2));
        // The join on RESOURCE_ID makes Resource.CUSTOMER_ID available, so group and customer must
        // both match.
        selectQuery.setCriteria(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), customGroupID, 0)
                .and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, 0)));
        selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
        Row row = SyMUtil.getPersistence().get(selectQuery).getFirstRow("CustomGroup");
        // Returns -1 rather than null because the return type is int; a group of another customer
        // also gives -1, for example group 10 owned by customer 2 asked for with customer 3.
        return row == null ? -1 : (Integer) row.get("GROUP_CATEGORY");
    }
}

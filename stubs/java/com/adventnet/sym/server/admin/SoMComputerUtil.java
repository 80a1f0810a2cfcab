// Stand-in for the host server's managed-computer lookup, on the Resource table.
package com.adventnet.sym.server.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.SyMUtil;
import com.me.dc.som.core.Computer;

public class SoMComputerUtil {

    public static SoMComputerUtil getInstance() {
        return new SoMComputerUtil();
    }

    /** The resource id of the customer's computer with this name and domain, or null. */
    public Long getManagedCompResourceId(Computer computer) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("Resource", "NAME"), computer.name, 0)
                .and(new Criteria(Column.getColumn("Resource", "DOMAIN_NETBIOS_NAME"), computer.domain, 0))
                .and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), computer.customerId, 0));
        Row row = SyMUtil.getPersistence().get("Resource", criteria).getFirstRow("Resource");
        return row == null ? null : (Long) row.get("RESOURCE_ID");
    }
}

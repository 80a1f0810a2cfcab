// Stand-in for the host server's resource writer: adds a Resource row, which gets no id here.
package com.adventnet.sym.server.resource;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.SyMUtil;

public class ResourceDataPopulator {
    private ResourceDataPopulator() {
    }

    public static Row addOrUpdateResourceRow(String name, String domain, int resourceType, Long customerId, String uniqueValue)
            throws DataAccessException {
        Row row = new Row("Resource");
        row.set("NAME", name);
        row.set("DOMAIN_NETBIOS_NAME", domain);
        row.set("CUSTOMER_ID", customerId);
        DataObject dataObject = new DataObject();
        dataObject.addRow(row);
        SyMUtil.getPersistence().update(dataObject);
        return row;
    }
}

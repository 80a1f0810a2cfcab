// Stand-in for the host server's resource lookup.
package com.adventnet.sym.server.resource;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.sym.server.admin.SoMComputerUtil;
import com.me.dc.som.core.Computer;

public class ResourceDataProvider {
    private ResourceDataProvider() {
    }

    public static Long getResourceIdFromDB(String name, String domain, int resourceType, Long customerId, String uniqueValue)
            throws DataAccessException {
        return SoMComputerUtil.getInstance().getManagedCompResourceId(new Computer(name, domain, customerId, uniqueValue, null));
    }
}

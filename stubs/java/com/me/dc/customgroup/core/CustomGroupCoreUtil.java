// Stand-in for the host server's custom-group access: the groups mapped to the signed-in technician
// (table TechnicianCustomGroup).
package com.me.dc.customgroup.core;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.sym.server.util.SyMUtil;
import host.SignInFilter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CustomGroupCoreUtil {
    private CustomGroupCoreUtil() {
    }

    public static List<Hashtable<String, Object>> getUserMappedCustomGroups() {
        List<Hashtable<String, Object>> groups = new ArrayList<>();
        try {
            SyMUtil.getPersistence().get("TechnicianCustomGroup", new Criteria(Column.getColumn("TechnicianCustomGroup", "LOGIN_ID"),
                    SignInFilter.SIGNED_IN.get().getLoginID(), 0)).getRows("TechnicianCustomGroup").forEachRemaining(row -> {
                        Hashtable<String, Object> group = new Hashtable<>();
                        group.put("CUSTOM_GP_ID", row.get("CUSTOM_GP_ID"));
                        groups.add(group);
                    });
        } catch (DataAccessException e) {
            throw new IllegalStateException(e);
        }
        return groups;
    }
}

// Stand-in for the host server's technician store: tables Technician and TechnicianComputer.
package com.adventnet.sym.server.authentication;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.SyMUtil;
import com.me.dc.uac.api.v1.model.DCUser;

import java.util.Arrays;
import java.util.HashSet;

public class DCCoreUserHandler {
    private DCCoreUserHandler() {
    }

    /** The technician whose Technician column holds this value, or null. */
    public static DCUser getUser(String column, Object value) throws DataAccessException {
        Row row = SyMUtil.getPersistence().get("Technician", new Criteria(Column.getColumn("Technician", column), value, 0)).getFirstRow("Technician");
        return row == null ? null : new DCUser((Long) row.get("LOGIN_ID"), (Long) row.get("USER_ID"), (String) row.get("NAME"),
                (Long) row.get("SCOPE"), new HashSet<>(Arrays.asList(String.valueOf(row.get("ROLES")).split(","))));
    }

    public static boolean isUserInRole(Long loginId, String role) throws DataAccessException {
        DCUser user = getUser("LOGIN_ID", loginId);
        return user != null && user.isUserInRole(role);
    }

    public static boolean isUserManagingComputer(Long loginId, Long resourceId) throws DataAccessException {
        return !SyMUtil.getPersistence().get("TechnicianComputer", new Criteria(Column.getColumn("TechnicianComputer", "LOGIN_ID"), loginId, 0)
                .and(new Criteria(Column.getColumn("TechnicianComputer", "RESOURCE_ID"), resourceId, 0))).isEmpty();
    }
}

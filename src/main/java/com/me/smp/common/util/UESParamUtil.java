/*
 * Reads and deletes named rows of UESParams by PARAM_NAME through one shared criterion builder;
 * each call runs its own persistence request and catches every exception.
 */
package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.SyMUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The module's parameters, in the UESParams table. Failures are logged, never thrown.
 */
public class UESParamUtil {
    private static Logger logger = Logger.getLogger("SMPAPILogger");

    private UESParamUtil() {}

    /** The parameter's value, or null when it is not set. */
    public static String getUESParameter(String paramName) {
        try {
            Row row = SyMUtil.getPersistence().get("UESParams", nameCriteria(paramName)).getFirstRow("UESParams");
            // Null stands both for a missing row and, through the catch, for a read failure, so
            // callers cannot tell the two apart.
            return row == null ? null : (String) row.get("PARAM_VALUE");
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while reading the UES parameter " + paramName, ex);
            return null;
        }
    }

    public static void deleteUESParameter(String paramName) {
        try {
            DeleteQuery deleteQuery = new DeleteQueryImpl("UESParams");
            deleteQuery.setCriteria(nameCriteria(paramName));
            // Deletes every row whose name equals paramName.
            SyMUtil.getPersistence().delete(deleteQuery);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while deleting the UES parameter " + paramName, ex);
        }
    }

    private static Criteria nameCriteria(String paramName) {
        // Matching is by equality on PARAM_NAME, used alike by the read and the delete.
        return new Criteria(Column.getColumn("UESParams", "PARAM_NAME"), paramName, 0);
    }
}

package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.sym.server.util.SyMUtil;
import com.me.devicemanagement.framework.server.queue.DCQueueData;

import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SMPUtil {
    private static Logger logger = Logger.getLogger("SMPAgentStatus");
    private static final String[] DECIMAL_UNITS = {"Bytes", "KB", "MB", "GB", "TB", "PB"};

    /**
     * A queued item passes when its payload names no resource id under jsonKey, or names a resource of the item's
     * customer. Any other item, or one that cannot be read, is dropped.
     */
    public static boolean validateQueueResourceID(DCQueueData qData, String jsonKey) {
        try {
            JSONObject payload = SyMUtil.convertStringToJSONObject((String) qData.queueData);
            if (!payload.has(jsonKey)) {
                return true;
            }
            Long resourceID = Long.valueOf(payload.get(jsonKey).toString());
            Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceID, 0)
                    .and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), qData.customerID, 0));
            if (SyMUtil.getPersistence().get("Resource", criteria).isEmpty()) {
                logger.log(Level.WARNING, "Queue data dropped: resource {0} is not one of customer {1}", new Object[]{resourceID, qData.customerID});
                return false;
            }
            return true;
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Queue data dropped: its resource id cannot be checked", ex);
            return false;
        }
    }

    /** The value of the key as text, or null when the agent data has no such key. */
    public String getAgentData(JSONObject agentData, String key) {
        return agentData.has(key) ? agentData.get(key).toString() : null;
    }

    /** A byte count in decimal units, 1000 to the next unit: 1500 gives "1.5 KB". */
    public static String convertByteToHigherDecimalUnits(double bytes) {
        int unit = 0;
        while (bytes >= 1000 && unit < DECIMAL_UNITS.length - 1) {
            bytes /= 1000;
            unit++;
        }
        return new DecimalFormat("#.##").format(bytes) + " " + DECIMAL_UNITS[unit];
    }
}

/*
 * Disables the SecureUSB add-on. A single update sets STATUS to 0 and stamps UPDATED_TIME on the
 * status rows of the agent named SecureUSB, filtered by a STATUS criterion over the values 1 and
 * 2. It then records isSecureUSBDisabled as true and asks DCAddonAPIService to regenerate the
 * application agent data. The returned string reports the outcome.
 */
package com.me.smp.common.api.v1.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.me.dc.common.api.v1.service.DCAddonAPIService;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SecureUSBService {
    private static Logger logger =Logger.getLogger("SecurityAddonLogger");
    /**
     * Returns a success message when every step completes, an empty string when a
     * DataAccessException stops it, and the exception's message for any other failure.
     */
    public String disableAddon() {
        String message ="";
        try{
                try {
                    List<Integer> status = new ArrayList<Integer>();
                    status.add(1);
                    status.add(2);
                    UpdateQuery meTableUpdateQuery = new UpdateQueryImpl("MeApplicationAgentStatus");
                    meTableUpdateQuery.addJoin(new Join("MeApplicationAgentStatus", "MeApplicationAgent", new String[]{"APPLICATION_AGENT_ID"}, new String[]{"APPLICATION_AGENT_ID"}, 2));
                    Criteria addonNameCriteria = new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), "SecureUSB", 0);
                    // The status criterion is built from the list holding 1 and 2 and combined
                    // with the SecureUSB name match, so the update touches only rows meeting both.
                    addonNameCriteria = addonNameCriteria.and( new Criteria(Column.getColumn("MeApplicationAgentStatus", "STATUS"), status.toArray(), 8));
                    meTableUpdateQuery.setCriteria(addonNameCriteria);
                    meTableUpdateQuery.setUpdateColumn("STATUS", 0);
                    meTableUpdateQuery.setUpdateColumn("UPDATED_TIME", System.currentTimeMillis());
                    DataAccess.update(meTableUpdateQuery);
                    // These steps run only after the update succeeds, since a failed update jumps
                    // straight to the catch blocks.
                    SyMUtil.updateSyMParameter("isSecureUSBDisabled", "true");
                    DCAddonAPIService dcAddonAPIService = new DCAddonAPIService();
                    dcAddonAPIService.generateMeApplicationAgent();
                    message = "SecureUSB Addon Disabled Successfully.";
                    logger.log(Level.INFO, message);
                } catch (DataAccessException d) {
                    logger.log(Level.SEVERE, "exception occur during disable of addon",d);
                }

        }
        catch(Exception exp){
            logger.log(Level.SEVERE, "exception occur during disable of addon",exp);
            message = exp.getMessage();
        }
        return message;
    }
}

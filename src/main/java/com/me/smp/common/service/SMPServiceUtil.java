package com.me.smp.common.service;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPServiceUtil {
    private static Logger logger = Logger.getLogger(SMPServiceUtil.class.getName());
    private static final String[] DC_SCHEDULERS = {"Inventory", "RDS", "ChatHistory", "ToolsLog", "MDMSchedules", "ADScheduler", "CleanULH"};

    private SMPServiceUtil() {}

    /**
     * Turns each of the host's schedulers that a DCP product does not need on or off; one that fails is logged and
     * the rest still change.
     */
    public static void changeDCSchedulerStatus(boolean enabled) {
        for (String scheduler : DC_SCHEDULERS) {
            try {
                ApiFactoryProvider.getSchedulerAPI().setSchedulerState(enabled, scheduler);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Exception while changing the status of the scheduler " + scheduler, ex);
            }
        }
    }
}

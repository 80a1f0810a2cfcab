/*
 * Hooks the SMP module into the service lifecycle. Creation registers its Jersey controllers and
 * filters for the DC API. Synchronous start runs the per-system step and then the per-organisation
 * step. Stop and both destroy paths only write log lines, and asynchronous start only logs. The
 * organisation step may turn off DC schedulers on DCP products. Outside MSP or SAS editions, it
 * can also queue a one-off deletion of unmapped collections when a UES parameter asks for it.
 */
package com.me.smp.common.service;

import com.adventnet.persistence.DataObject;
import com.adventnet.sym.server.admin.CustomerInfoUtil;
import com.me.dc.common.core.DCProvider;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.service.AbstractServiceImpl;
import com.me.devicemanagement.framework.server.service.ServiceHandlerAPI;
import com.me.ems.framework.common.core.JerseyControllerLoader;
import com.me.smp.common.api.jersey.SMPJerseyController;
import com.me.smp.common.restapi.jersey.SMPJerseyFilter;
import com.me.smp.common.task.SMPUnmappedCollectionDeletion;
import com.me.smp.common.util.UESParamUtil;

import java.util.HashMap;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPService extends AbstractServiceImpl implements ServiceHandlerAPI
{
    private Logger logger = null;

    public SMPService()
    {
        logger = Logger.getLogger(SMPService.class.getName());
    }

    @Override
    public void synchronousCreate(DataObject dataObject) throws Exception
    {
        logger.log(Level.INFO, "_____________________________________________________________________________________________");
        logger.log(Level.INFO, "Creating SMPService Service...");
        logger.log(Level.INFO, "_____________________________________________________________________________________________");
        
        // Both method references are passed as suppliers, so the controller and filter sets are
        // built when the loader calls them rather than here.
        JerseyControllerLoader.getInstance().addControllerClasses(DCProvider.DCAPI, new Supplier[]{SMPJerseyController::getSMPJerseyControllers, SMPJerseyFilter::getSMPJerseyFilters});
    }

    @Override
    public void synchronousStart() throws Exception
    {
        logger.log(Level.INFO, "_____________________________________________________________________________________________");
        logger.log(Level.INFO, "Starting SMPService Service...");
        logger.log(Level.INFO, "_____________________________________________________________________________________________");

        // Start hands all its work to synchronousInitiate, so any exception thrown by handleOrg
        // propagates out of synchronousStart.
        synchronousInitiate();
    }

    @Override
    public void asynchronousStart() throws Exception
    {
        logger.log(Level.INFO, "Inside asynchronousStart of SMPService");
       
    	asynchronousInitiate();
    }

    @Override
    public void synchronousStop() throws Exception
    {
        logger.log(Level.INFO, "_____________________________________________________________________________________________");
        logger.log(Level.INFO, "Stoping SMPService Service...");
        logger.log(Level.INFO, "_____________________________________________________________________________________________");
    }

    @Override
    public void initialize()
    {
    }

    /**
     * handleSystem has an empty body, so only handleOrg has any effect here.
     */
    public void synchronousInitiate()
    {
        handleSystem();
        handleOrg();
    }

    public void asynchronousInitiate()
    {
        logger.log(Level.INFO, "Inside asynchronousInitiate of SMPService");
    }

    @Override
    public void synchronousDestroy()
    {
        destroySMPService();
    }

    @Override
    public void destroy()
    {
        destroySMPService();
    }

    /**
     * Both destroy callbacks share this method, which only writes log lines.
     */
    private void destroySMPService()
    {
        logger.log(Level.INFO, "_____________________________________________________________________________________________");
        logger.log(Level.INFO, "Destroying SMPService Service...");
        logger.log(Level.INFO, "_____________________________________________________________________________________________");

    }

    public void handleSystem()
    {

    }

    public void handleOrg()
    {
    	// On DCP products the DC schedulers are switched off by passing false; this runs whatever
    	// the result of the edition check below.
    	if(CustomerInfoUtil.isDCPProduct()) {
    		logger.log(Level.INFO, "Disabling the schedulers of Inventory, RDS, ChatHistory, ToolsLog, MDMSchedules, ADScheduler, CleanULH");
    		SMPServiceUtil.changeDCSchedulerStatus(false);
        }
        if(!CustomerInfoUtil.getInstance().isMSPorSAS()){
            // The value is compared case-sensitively against "true", so a missing parameter (null)
            // or a value such as "TRUE" leaves the deletion unscheduled.
            String isDeleteUnmappedCollection = UESParamUtil.getUESParameter("DeleteUnmappedCollection");
            if(isDeleteUnmappedCollection != null && isDeleteUnmappedCollection.equals("true")){
                logger.log(Level.INFO, "Going to delete unmapped collection");
                HashMap taskInfoMap = new HashMap();
                taskInfoMap.put("taskName","DeleteUnmappedCollection");
                // run the deletion one minute from now
                taskInfoMap.put("schedulerTime",System.currentTimeMillis()+60000L);
                // The task is scheduled by class name, and the taskName and schedulerTime entries
                // are all it receives from here; for example, a call at 1,000,000 ms stores a
                // schedulerTime of 1,060,000.
                ApiFactoryProvider.getSchedulerAPI().executeAsynchronousWithDelay(SMPUnmappedCollectionDeletion.class.getCanonicalName(), taskInfoMap, new Properties());
            }
         }
    }
}

/*
 * Consumes SMP status queue items and dispatches on the queue data type. Type 5 carries inventory
 * scan data that goes to PatchUtil, and type 105 carries agent add-on status that goes to
 * SMPStatusUpdateHandler. Each item's resource ID is validated first, and processing stops if
 * validation fails. Other types are validated and then ignored. Exceptions are logged, not thrown.
 */
package com.me.smp.common.service;

import com.adventnet.sym.server.patch.util.PatchUtil;
import com.adventnet.sym.server.util.SyMUtil;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.queue.DCQueueDataProcessor;
import com.me.smp.common.util.SMPUtil;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SMPStatusUpdateProcessor extends DCQueueDataProcessor {


	@Override
	public void processData(DCQueueData dcQueueData)
	{
		try
		{
			if (logger == null)
			{
				logger = Logger.getLogger(DCQueueDataProcessor.class.getName());
			}
			logger.log(Level.INFO, "Entering to SMP Status Queue ProcessData");
			// The argument is used only when this processor holds no qData yet; otherwise the data
			// already held is the data processed.
			if (this.qData == null)
			{
				this.qData = dcQueueData;
			}
			
            int dataType = qData.queueDataType;
            // inventory data carries the resource id in upper case, other types in lower case
            String jsonKey = dataType == 5 ? "RESOURCE_ID" : "resource_id";
            if( !SMPUtil.validateQueueResourceID(qData, jsonKey)){
                return;
            }

			logger.log(Level.FINEST, "Queue Data Type is : " + dataType);
			switch (dataType)
			{
			case 5:
				addOrUpdateInvScanData(qData);
				break;
			case 105:
				Long customerID = qData.customerID;
				String queueData = (String) qData.queueData;
				// Type 105 payloads are JSON strings, and the customer ID comes from the queue
				// entry rather than from the payload.
				JSONObject jsonObject = SyMUtil.convertStringToJSONObject(queueData);
				new SMPStatusUpdateHandler().addOrUpdateUESAgentResourceStatus(jsonObject, customerID);
				break;
			default:
				break;
			}
			logger.log(Level.INFO, "Exiting from SMP Status Queue ProcessData");
		}
		catch (Exception ex)
		{
			logger.log(Level.WARNING, "Exception Caught while processing SMP Status Queue.", ex);
		}
	}

	/**
	 * Logs RESOURCE_ID from the payload when present, then logs the raw payload; getLong throws if
	 * that value is not numeric.
	 */
	@Override
	public void processSecurityValidationFailure(DCQueueData qData)
	{
		String queueData = (String) qData.queueData;
		if(queueData!=null)
		{
			JSONObject jsonObject = SyMUtil.convertStringToJSONObject(queueData);
			if(jsonObject.has("RESOURCE_ID")){
				Long resourceID = jsonObject.getLong("RESOURCE_ID");
				logger.log(Level.SEVERE, "Error response from SMP Status Queue ProcessData: {0}", resourceID);
			}
		}
		logger.log(Level.SEVERE, "Error response from SMP Status Queue ProcessData: {0}", qData.queueData);

	}
	
	public void addOrUpdateInvScanData(DCQueueData qData)
	{
		try
		{
        	String queueData = (String) qData.queueData;
        	SMPUtil smpUtil = new SMPUtil();
        	JSONObject agentData = SyMUtil.convertStringToJSONObject(queueData);
        	String os_version = smpUtil.getAgentData(agentData, "OS_VERSION");
        	String os_name = smpUtil.getAgentData(agentData, "OS_NAME");
        	String service_pack = smpUtil.getAgentData(agentData, "SERVICE_PACK");
        	String sys_type = smpUtil.getAgentData(agentData, "SYSTEM_TYPE");
        	String comp_type = smpUtil.getAgentData(agentData, "COMPUTER_TYPE");
        	String name = smpUtil.getAgentData(agentData, "NAME");
        	String customer = smpUtil.getAgentData(agentData, "CUSTOMER_ID");
        	String resourceID = smpUtil.getAgentData(agentData, "RESOURCE_ID");
        	// Without RESOURCE_ID the handler resolves the ID from computer and domain values,
        	// which needs CUSTOMER_ID. A null customer makes Long.valueOf throw
        	// NumberFormatException, which is caught below, so nothing is stored.
        	resourceID = resourceID != null ? resourceID : new SMPStatusUpdateHandler().getResourceIdUsingCompDomain(agentData, Long.valueOf(customer));
        	// Inventory is saved only when all seven descriptive fields are present; the resource
        	// ID itself is not checked here.
        	if(name != null && os_version != null && os_name != null && service_pack != null && sys_type !=null && comp_type != null && customer != null)
        	{
        		Hashtable invData = new Hashtable();
        		invData.put("RESOURCE_ID", resourceID);
        		invData.put("NAME", name);
        		invData.put("OS_VERSION", os_version);
        		invData.put("OS_NAME", os_name);
        		invData.put("SERVICE_PACK", service_pack);
        		invData.put("SYSTEM_TYPE", sys_type);
        		// COMPUTER_TYPE and CUSTOMER_ID are stored as numbers; a non-numeric value throws,
        		// and the catch below logs it.
        		invData.put("COMPUTER_TYPE", Integer.valueOf(comp_type));
        		invData.put("CUSTOMER_ID", Long.valueOf(customer));
        		PatchUtil.getInstance().populateInvScanData(invData);
        	}
		}
		catch (Exception ex)
		{
			logger.log(Level.SEVERE, "Error while processing addOrUpdateInvScanData", ex);
		}
	}
    
}

/*
 * Records per-add-on status reported by a UES agent in UESAgentStatusToResource rows keyed by the
 * computer's resource ID. The entry point first resolves that ID, either taken straight from the
 * agent JSON or looked up from the computer name and domain. It then maps each reported
 * component's add-on name to an add-on ID from the customer's add-on table. Each component either
 * inserts a row or updates the matching one, and all changes are persisted in one update call.
 * Exceptions are logged rather than thrown, so callers never receive one.
 */
package com.me.smp.common.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.admin.SoMComputerUtil;
import com.adventnet.sym.server.resource.ResourceDataPopulator;
import com.adventnet.sym.server.resource.ResourceDataProvider;
import com.adventnet.sym.server.util.SyMUtil;
import com.me.dc.som.core.Computer;
import com.me.devicemanagement.framework.addons.AddOnHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMPStatusUpdateHandler
{
	Logger logger = Logger.getLogger("SMPAgentStatus");

	public void addOrUpdateUESAgentResourceStatus(JSONObject agentData, Long customerID)
	{
		Long resourceId = 0L;
		String resource = null;
		DataObject dataObject = null;
		try
		{
			resource = getResourceIdUsingCompDomain(agentData, customerID);
			logger.log(Level.INFO,"addOrUpdateUESAgentResourceStatus START for resource - {0}",new Object[]{resource});
			// A non-numeric resource string makes parseLong throw; the catch below logs it and
			// nothing is written.
			resourceId = Long.parseLong(resource);
			Criteria criteria = new Criteria(Column.getColumn("UESAgentStatusToResource", "RESOURCE_ID"), resourceId, 0);
			// Loads every stored status row for this resource so that each component can be
			// matched to its row in memory.
			dataObject = SyMUtil.getPersistence().get("UESAgentStatusToResource", criteria);
			if(!agentData.has("components"))
			{
				logger.log(Level.INFO,"Exit as components array is empty");
				return;
			}
			
			JSONArray componentarray = agentData.getJSONArray("components");
			logger.log(Level.INFO,"Components array length: "+ componentarray.length());
			
			if(componentarray.length()>0)
			{
				JSONArray addonArray = AddOnHandler.getInstance().getAddonTableStatus(customerID, true);
				for(int index =0; index<componentarray.length();index++)
				{
					JSONObject componentJSON = componentarray.getJSONObject(index);
					// The resolved ID is written back into the component JSON so
					// fillSecurityAddOnStatusRow copies it into ADD_ON_ID; an unmatched name
					// stores -1.
					componentJSON.put("add_on_id", getAddonId(componentJSON.get("add_on_name").toString(),addonArray));
					// With no stored rows, the first component is an insert. After that addRow the
					// object is no longer empty, so later components in the same loop take the
					// lookup branch.
					if(dataObject.isEmpty())
					{
						Row row = new Row("UESAgentStatusToResource");
						row = this.fillSecurityAddOnStatusRow(row, resourceId, componentJSON);
						dataObject.addRow(row);
					}
					else
					{
						// Rows are matched by ADD_ON_ID among those loaded for this resource; a
						// match is overwritten in place, otherwise a new row is added.
						criteria = new Criteria(Column.getColumn("UESAgentStatusToResource", "ADD_ON_ID"), componentJSON.get("add_on_id"), 0);
						Row row = dataObject.getRow("UESAgentStatusToResource", criteria);
						if(row == null)
						{
							row = new Row("UESAgentStatusToResource");
							row = this.fillSecurityAddOnStatusRow(row, resourceId, componentJSON);
							dataObject.addRow(row);
	
						}
						else
						{
							row = this.fillSecurityAddOnStatusRow(row, resourceId, componentJSON);
							dataObject.updateRow(row);
						}
					}
				}
				dataObject = SyMUtil.getPersistence().update(dataObject);
			}
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, "smpStatusUpdateHandler : addOrUpdateUESAgentResourceStatus :: Exception : ", e);
		}
	}
	
	/**
	 * Reads the lowercase keys resource_id, computer_name, domain_netbios_name, unique_value and
	 * os_platform. A non-empty resource_id is returned unchanged. Otherwise a Computer is built
	 * from the other values and its managed resource ID is looked up. A blank name or domain is
	 * only logged, not rejected.
	 */
	public String getResourceIdUsingCompDomain(JSONObject agentData, Long customerID) throws Exception
	{
		String resource = null, computerName = null,domainName = null,uniqueValue= null;
		Integer osPlatform = null;
		if(agentData.has("RESOURCE_ID".toLowerCase()))
		{
			resource = agentData.getString("RESOURCE_ID".toLowerCase());
		}
		if(agentData.has("COMPUTER_NAME".toLowerCase()))
		{
			computerName = agentData.getString("COMPUTER_NAME".toLowerCase());
		}
		if(agentData.has("DOMAIN_NETBIOS_NAME".toLowerCase()))
		{
			domainName = agentData.getString("DOMAIN_NETBIOS_NAME".toLowerCase());
		}
		if(agentData.has("UNIQUE_VALUE".toLowerCase()))
		{
			uniqueValue = agentData.getString("UNIQUE_VALUE".toLowerCase());
		}
		if(agentData.has("OS_PLATFORM".toLowerCase()))
		{
			osPlatform = agentData.optInt("OS_PLATFORM".toLowerCase());
		}
		if(resource == null || resource.equalsIgnoreCase(""))
		{
			if(computerName == null || computerName.trim().equalsIgnoreCase("") || domainName == null || domainName.trim().equalsIgnoreCase(""))
			{
				logger.log(Level.SEVERE, "SMPStatusUpdateHandler : getResourceIdUsingCompDomain :: Computer name or domain name is empty");
			}
			Computer computer = new Computer(computerName, domainName, customerID,uniqueValue,osPlatform);
			resource = SoMComputerUtil.getInstance().getManagedCompResourceId(computer).toString();
		}
		return resource;
	}
	
	/**
	 * Looks up the resource ID of a type 1 resource by name, domain, customer and unique value,
	 * and adds the resource row when none exists; on any exception it logs and returns 0.
	 */
	@Deprecated
	private Long getComputerResourceId(String computerName, String domainName, Long customerId, String uniqueValue)
	{
		Long computerResourceId = 0L;
		try
		{
			computerResourceId = ResourceDataProvider.getResourceIdFromDB(computerName, domainName,1, customerId,uniqueValue);
			if (computerResourceId==null)
			{
				logger.log(Level.WARNING, "DCMStatusUpdateHandler : getComputerResourceId :: Resource not present in DB for name: {0} domain name: {1} resource type: {2} customerId: {3}", new Object[]{computerName,domainName,Integer.valueOf(1),customerId});
				Row resRow = ResourceDataPopulator.addOrUpdateResourceRow(computerName, domainName, 1, customerId,uniqueValue);
				computerResourceId = (Long) resRow.get("RESOURCE_ID");
			}
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE, "SMPStatusUpdateHandler : getComputerResourceId :: Exception "+ ex);
		}
		return computerResourceId;
	}
	
	/**
	 * Copies add_on_id, status, version, previous_version and remarks into the row and stamps
	 * UPDATED_TIME with the current time. If a key is missing, JSONObject.get throws and the
	 * remaining columns keep their old or unset values. The row is still returned.
	 */
	private Row fillSecurityAddOnStatusRow(Row row, Long resourceId, JSONObject componentJSON) 
	{
		try
		{
			row.set("RESOURCE_ID", resourceId);
			row.set("ADD_ON_ID", componentJSON.get("add_on_id"));
			row.set("STATUS", componentJSON.get("status"));
			row.set("AGENT_VERSION", componentJSON.get("version"));
			row.set("PREV_VERSION", componentJSON.get("previous_version"));
			row.set("REMARKS", componentJSON.get("remarks"));
			row.set("UPDATED_TIME", System.currentTimeMillis());
			
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE, "SMPStatusUpdateHandler : fillSecurityAddOnStatusRow :: Exception " + ex);
		}
		return row;
	}
	
	/**
	 * Returns the add_on_id of the first entry whose name matches case-insensitively, so "abc"
	 * matches "ABC"; no match or any exception gives -1.
	 */
	private Long getAddonId(String addonName, JSONArray addonArray)
	{ 
		Long addonId = -1L;
		try
		{
			for(int i=0;i<addonArray.length();i++)
			{
				JSONObject jsonObject = addonArray.getJSONObject(i);
				if(jsonObject.get("add_on_name").toString().equalsIgnoreCase(addonName))
				{
					addonId = (jsonObject.get("add_on_id") !=null) ?  Long.parseLong(jsonObject.get("add_on_id").toString()) : addonId ;
					return addonId;
				}
			}
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE, "SMPStatusUpdateHandler : getAddonId :: Exception " + ex);
		}
		return addonId;
	}
}

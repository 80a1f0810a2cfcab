/*
 * Pushes an agent request command at once to target computers that are currently live on the
 * notification server. The targets come from numbered "resource" properties or, when those are
 * absent, from a custom group filtered by customer, platform and branch offices. Targets are
 * intersected with the live list, and requests are sent one by one. Only successful sends count
 * toward the apply-now TOTAL_COMPUTER limit, and reaching it stops the loop. Errors are logged,
 * not thrown.
 */
package com.me.smp.common.task;

import com.adventnet.sym.server.agent.request.AgentRequestHandler;
import com.adventnet.sym.server.config.ConfigHandler;
import com.adventnet.sym.server.fileaccess.ApiFactory;
import com.me.dc.server.factory.DCApiFactoryProvider;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.smp.common.api.v1.service.SMPResourceService;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.smp.common.util.SMPLogUtil;
import com.me.smp.common.util.SMPResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SmpNSDeployerTask implements SchedulerExecutionInterface {

	private static Logger logger = Logger.getLogger("APILogger");

	@Override
	public void executeTask(Properties props) {
		int nsDeployCount = 0;
		try {
			// fetch agent property
			int requestCommand = Integer.parseInt(props.get("agentRequestCommand").toString());

			logger.log(Level.INFO, "Invoked SmpNSDeployerTask :: Request command : {0}", requestCommand);

			// Resource Count
			List<Long> computers = getUserChosenComputersFromProps(props);
			// With no explicit list, the task falls back to the custom group named by resourceID.
			if (computers == null || computers.isEmpty()) {
				// Retrieve all computers from custom group
				Long customGroupID = (Long) props.get("resourceID");
				Long customerID = (Long) props.get("customerID");
				Integer platformID = (Integer) props.get("osPlatform");
				logger.log(Level.INFO, "User chosen computers is empty.CustomGroup ID : {0}, Customer ID : {1}, Platform ID : {2}", new Object[]{customGroupID, customerID, platformID});

				// A missing or non-positive group ID ends the task before any request is sent.
				if (customGroupID == null || customGroupID < 1) {
					return;
				}
				computers = getComputers(customGroupID, customerID, platformID);
			}
			int resourceCount = computers.size();
			logger.log(Level.INFO, "Resource Count : {0}", resourceCount);
			Set liveResources = DCApiFactoryProvider.getNotificationServiceAPI().getLiveListFromNS().keySet();

			// Copies the live IDs and keeps only those that are also targets, in the live list's
			// order. For example, live 5, 7, 9 and targets 7, 9, 11 give 7, 9.
			List<Long> liveComputers = new ArrayList<Long>(liveResources);
			liveComputers.retainAll(computers);

			if (liveComputers != null && liveComputers.size() > 0) {
				logger.log(Level.INFO, "Live Resource Count : {0}", liveComputers.size());
				Hashtable applyNowParam = getApplyNowParams();
				// The limit counts successes, not attempts. With limit 2 and live 7, 9, 12, a
				// failed send to 7 is followed by successful sends to 9 and 12, and then the loop
				// stops.
				int maxComputers = (Integer) applyNowParam.get("TOTAL_COMPUTER");
				for (Long computerId : liveComputers) {
					if (nsDeployCount >= maxComputers) {
						break;
					}
					boolean status = initiateNSRequest(computerId, requestCommand);
					if (status) {
						nsDeployCount++;
					}
				}
			}
			// The total includes offline targets, so the logged figure compares successful sends
			// with every target.
			if (computers.size() != 0) {
				logger.log(Level.INFO, "Only {0} out of {1} computers deployed via NS", new Object[]{nsDeployCount, computers.size()});
			}

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception in pushing policy via NS", e);
		}
	}

	/**
	 * When NIO is disabled this returns false without sending. A send exception is logged and also
	 * yields false.
	 */
	private boolean initiateNSRequest(Long computerId, int requestCommand) {
		boolean state = false;
		try {
			AgentRequestHandler agentRequestHandler = AgentRequestHandler.getInstance();
			if (agentRequestHandler.isNIOEnabled()) {
				Properties agentProperties = new Properties();
				state = agentRequestHandler.sendRequest(computerId, requestCommand, agentProperties, false);
			}
		} catch (Exception e) {
			SMPLogUtil.addLog(logger, Level.SEVERE, "Exception in pushing policy via NS for resource id {0}", new Object[]{computerId}, e);
		}
		return state;
	}

	/**
	 * Reads the apply-now config from the cache, asks ConfigHandler to fill the cache once if it
	 * is absent, and returns the nested "ApplyNowConfig" table. The cache key must be used exactly
	 * as it stands.
	 */
	private Hashtable getApplyNowParams() {
		HashMap applyNowParams = (HashMap) ApiFactory.getCacheAccessAPI().getCache("APPLY_NOW_CONFIG_PRAMAS", 2);
		if (applyNowParams == null) {
			ConfigHandler confHandler = new ConfigHandler();
			confHandler.setApplyNowConfigParams();
			applyNowParams = (HashMap) ApiFactory.getCacheAccessAPI().getCache("APPLY_NOW_CONFIG_PRAMAS", 2);
		}
		Hashtable applyNowHash = (Hashtable) applyNowParams.get("ApplyNowConfig");
		return applyNowHash;
	}

	//Will return the user chosen computers depending upon the criteria custom group or multiple computers
	private List<Long> getUserChosenComputersFromProps(Properties props) {
		// Reads computerListSize, then resource1 through resourceN. For example, a size of 3 reads
		// resource1, resource2 and resource3. It returns null when the key is absent or the size
		// is not positive. A missing resourceK entry throws, and executeTask's catch logs it.
		List<Long> userChosenComputers = null;
		if (props.containsKey("computerListSize")) {
			Integer size = Integer.parseInt(props.get("computerListSize").toString());
			if (size > 0) {
				userChosenComputers = new ArrayList<Long>();
				Integer count = 1;
				while (count <= size) {
					Long computerID = Long.parseLong(props.get("resource" + count).toString());
					userChosenComputers.add(computerID);
					count++;
				}
			}
		}
		return userChosenComputers;
	}

	private List<Long> getComputers(Long customGroupID, Long customerID, Integer platformID) throws Exception {
		List<Integer> platformIDList = new ArrayList<Integer>();
		// Platform 4 is expanded to platforms 1 and 2, and any other value is passed through
		// alone. A null platformID would throw when compared here.
		if (platformID == 4) {
			platformIDList.add(1);
			platformIDList.add(2);
		} else {
			platformIDList.add(platformID);
		}
		int cgCategoryID = ResourceDataProvider.getCGCategoryID(customGroupID, customerID);
		// Branch office IDs for the customer are passed along so that the group lookup can use
		// them when it resolves computers.
		List<Long> branchOfficeIDs = new SMPResourceService().getBranchOfficeIds(customerID, Boolean.FALSE);
		return (new SMPResourceUtil().getComputersForCG(customGroupID, cgCategoryID, platformIDList, customerID, branchOfficeIDs));
	}

}

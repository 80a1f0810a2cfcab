/*
 * Runs as a scheduled job that reads a Properties bag and rewrites which computers a policy or a
 * collection targets. executeTask checks the three shared keys (updateType, customerID,
 * supportedPlatFormID), stores them in instance fields, and dispatches on updateType: 1 goes to
 * updateResourcePolicy, while 1000 and 1002 go to updateCollectionResource. Both handlers read
 * those fields, so they rely on executeTask having set them first. A missing required key ends the
 * run without logging, and exceptions from either handler are logged rather than rethrown.
 */
package com.me.smp.common.task;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.sym.server.filter.TargetsUpdateUtilNew;
import com.adventnet.sym.server.util.SyMUtil;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.util.SMPDataProviderUtil;
import com.me.smp.common.util.SMPPolicyUtil;
import com.me.smp.common.util.SMPResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SmpTargetUpdaterTask implements SchedulerExecutionInterface {
    private static Logger logger = Logger.getLogger("SMPAPILogger");
	/**
	 * Set by executeTask on each run and read by both handlers; the instance keeps them between
	 * runs until they are overwritten.
	 */
	Long customerID = null;
	int updateType = -1; // 1 for resource policy update, 1000 or 1002 for collection targets update
	List<Integer> supportedPlatFormIDList = null;
	
    /*Properties
	customerID : Long
	updateType : int (1 for resource policy update)
	customGroupID : Long
	policyIDs : List<Long>
	resourcePolicyRemarks : String
	resourcePolicyStatus : int
	appliedTime : Long
	groupCategory : int
	supportedPlatFormID : ArrayList <Integer>
	 */

    @Override
    public void executeTask(Properties taskProps) {
    	
    	// Each required key is checked before it is cast, and a missing key returns silently. The
    	// casts expect Integer, Long and ArrayList values, and they run outside the try block
    	// below, so a value of another type throws ClassCastException to the caller.
    	if(taskProps.get("updateType") == null) {
			return ;
		}
    	
    	this.updateType = (int) taskProps.get("updateType");
    	
		if(taskProps.get("customerID") == null ) {
			return;
		} 
		this.customerID	 = (Long) taskProps.get("customerID");
		
		if(taskProps.get("supportedPlatFormID")== null) {
			return ;
		} 		
		this.supportedPlatFormIDList = (ArrayList<Integer>) taskProps.get("supportedPlatFormID");
    	
		try {
			// Any updateType other than 1, 1000 or 1002 falls through and does nothing.
			if(updateType == 1) {
				updateResourcePolicy(taskProps);
			}
			else if((updateType == 1000) || (updateType == 1002)) {
				updateCollectionResource(taskProps);
			}
		} catch(Exception e) {
			logger.log(Level.SEVERE, "SmpTargetUpdaterTask :: Exception : updateType "+updateType, e);
		}
    }
    
    /**
     * Replaces the computer associations of every listed policy with the computers currently in
     * one custom group. customGroupID, groupCategory and policyIDs are required. Remarks, status
     * and applied time are optional and fall back to an i18n success message, 0 and the current
     * time.
     */
    void updateResourcePolicy(Properties taskProps) throws Exception {
    	Long customGroupID = null;
    	Long appliedTime = null;
    	int resourcePolicyStatus = 0;
    	int groupCategory = -1;
    	String resourcePolicyRemarks = null;
    	List<Long> policyIDs = null;
    	
		if(taskProps.get("customGroupID") == null) {
			return ;
		}
		
		customGroupID = (Long) taskProps.get("customGroupID");
		if(taskProps.get("groupCategory") == null) {
			return;
		}
		groupCategory = (int) taskProps.get("groupCategory");
		if(taskProps.get("policyIDs") == null) {
			return;
		}
		policyIDs = (List<Long>) taskProps.get("policyIDs");
		
		if(taskProps.get("resourcePolicyRemarks") != null) {
			resourcePolicyRemarks = (String) taskProps.get("resourcePolicyRemarks");
		} else {
	        resourcePolicyRemarks = "[i18n]smp.dcm.applied_success[/i18n]";
		}
			
		if(taskProps.get("resourcePolicyStatus") != null) {
			resourcePolicyStatus = (int) taskProps.get("resourcePolicyStatus");
		}
		if(taskProps.get("appliedTime") != null) {
			appliedTime = (Long) taskProps.get("appliedTime");
		} else {
			appliedTime = System.currentTimeMillis();
		}
		
    	logger.log(Level.INFO, "Invoked SmpTargetUpdaterTask :: updateResourcePolicy invoked");
    	
    	// An empty policy list returns before any lookup or delete.
    	if(policyIDs.isEmpty()) {
    		return;
    	}
    	
    	SMPResourceUtil smpResourceUtil = new SMPResourceUtil();
    	// The group's computers are resolved once and the same list is reused for every policy.
    	List<Long> totalComputersList = smpResourceUtil.getComputersForCG(customGroupID, groupCategory, supportedPlatFormIDList, customerID);

    	if(updateType == 1) {
        	SMPPolicyUtil smpPolicyUtil = new SMPPolicyUtil();

			// Existing associations for the listed policies are removed first, with null as the
			// first argument, and then each policy is given the same computer list.
			smpPolicyUtil.deleteExistingResourcePolicies(null, policyIDs);
    		for(Long policyID : policyIDs) {
    			smpPolicyUtil.addResourceAssociatedToPolicy(totalComputersList,
												policyID,
												resourcePolicyStatus,
												appliedTime,
												resourcePolicyRemarks
    													);
    		}
    	} 
    }

    /**
     * Walks each entry of customGroupDetails, which names a customGroupID, groupCategory and
     * collectionID, and rewrites that collection's targets according to updateType.
     */
    void updateCollectionResource(Properties taskProps) throws Exception{
    	
    	logger.log(Level.INFO, "Invoked SmpTargetUpdaterTask :: updateCollectionResource invoked");
    	ArrayList<Properties> customGroupDetails = null;
		
    	Long collectionID = null;
    	Long customGroupID = null;
    	int groupCategory = -1;
    	
		if(taskProps.get("customGroupDetails") == null) {
			return ;
		}
		
		customGroupDetails = (ArrayList<Properties>) taskProps.get("customGroupDetails");
		
		try {
		for(Properties cgDetail : customGroupDetails) {
			
			// Missing keys default to -1 so the check below rejects them. An entry with any
			// negative value returns from the whole method, so the entries after it are skipped.
			customGroupID = (Long) cgDetail.getOrDefault("customGroupID",-1L);
			groupCategory = (int) cgDetail.getOrDefault("groupCategory", -1);
			collectionID = (Long) cgDetail.getOrDefault("collectionID",-1L);

			if(customGroupID < 0 || groupCategory < 0 || collectionID < 0) {
				return;
    		}

			SMPDataProviderUtil smpDataProviderUtil = new SMPDataProviderUtil();
			
			// Computers come back keyed by platform ID, so the size() logged below counts
			// platforms, not computers.
			HashMap<Integer, List<Long>> totalComputersDetails = smpDataProviderUtil.getOSBasedComputersForCG(customGroupID, groupCategory, supportedPlatFormIDList, customerID);
			
			logger.log(Level.INFO, "SmpTargetUpdaterTask :: Target Resource Ids count for collectionId: " +collectionID+" customerID: "+customerID+" is: " +totalComputersDetails.size());
			logger.log(Level.FINEST, "SmpTargetUpdaterTask :: Target Resource Ids for collectionId: {0} customerID: {1} is: {2}", new Object[]{collectionID, customerID, totalComputersDetails});

			logger.log(Level.INFO, "SmpTargetUpdaterTask :: Configuration Details :: No of Target : "+totalComputersDetails.size());
			logger.log(Level.INFO, "SmpTargetUpdaterTask :: Configuration Details :: Target list : "+totalComputersDetails);
    		
    	    if(updateType == 1000) {
				
				// For 1000, the collection's existing targets are deleted and then rebuilt from
				// the group's current members.
				TargetsUpdateUtilNew.deleteTargetsForCollection(collectionID, true);
				SMPPolicyDataProvider spdp = new SMPPolicyDataProvider();
				
				// osType is compared with each platform key. A match, or osType 4, gives status
				// 12, and any other platform gets 8; with osType 2, computers under key 2 get 12
				// and those under key 1 get 8.
				int osType = spdp.osPlatformCollectionContains(collectionID, "Device");
				int status;
				SMPPolicyUtil smpPolicyUtil = new SMPPolicyUtil();

    	        for(Integer platformID : totalComputersDetails.keySet()) {
    	        	if(osType == platformID || osType == 4) {
    	        		status = 12;
    	        	} else {
    	        		status = 8;
    	        	}
    	        	List totalComputersList = totalComputersDetails.get(platformID);
        			smpPolicyUtil.addTargetsToCollection(collectionID, totalComputersList, status);
        	    }

    		} else if(updateType == 1002){
    			// retain old targets
    			
    			Criteria collnToResStatusCriteria = new Criteria(Column.getColumn("CollnToResources", "STATUS"), new Integer[] { 6, 8 }, 9);
    			Criteria smrCriteria = new Criteria(Column.getColumn("SecurityManagedResource", "SECURITY_MNGD_RESOURCE_ID"), null, 0);
    			
    			// For 1002, no targets are added. Only rows of this collection are deleted: those
    			// matching the status condition on 6 and 8, or the condition on the joined
    			// SecurityManagedResource ID. All other rows are kept.
    			Criteria criteria = new Criteria(Column.getColumn("CollnToResources", "COLLECTION_ID"), collectionID, 0);
    			criteria = criteria.and(collnToResStatusCriteria.or(smrCriteria));
    			
    			DeleteQuery deleteQuery = new DeleteQueryImpl("CollnToResources");
    			// The join on RESOURCE_ID links each CollnToResources row to its
    			// SecurityManagedResource row so the criteria can test that table's column.
    			deleteQuery.addJoin(new Join("CollnToResources", "SecurityManagedResource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, 1));
    			deleteQuery.setCriteria(criteria);
    			SyMUtil.getPersistence().delete(deleteQuery);
				// The logged SQL is built from the same query object after the delete has already
				// run.
				logger.log(Level.INFO, "SmpTargetUpdaterTask :: RETAIN_OLD_APPLIED_TARGETS "+RelationalAPI.getInstance().getDeleteSQL(deleteQuery));
    			
    		}
			
		}
		
		} catch(Exception e) {
			// Catching outside the loop stops processing at the first failing group; the logged
			// collectionID is the one that was in progress.
			logger.log(Level.SEVERE, "SmpTargetUpdaterTask :: Caught exception while updating targets for Collection Id: "+collectionID,e);
		}
	}
}

/*
 * Reports how a custom group is used by security policies, as one parent "Security Policies" entry
 * whose count is the sum of per-add-on sub-entries. getCGUsageInModuleDetails first checks the
 * login's read roles, the product type and the group type. If that check passes, it asks
 * getSecurityCGImplList for one SMPCGDeployments provider per enabled add-on, then queries and
 * merges the providers in list order. A sub-entry flagged as single view is returned instead of
 * the parent. Exceptions are logged, and the method returns whatever the parent entry held at that
 * point.
 */
package com.me.smp.common.service;

import com.adventnet.sym.server.admin.CustomerInfoUtil;
import com.adventnet.sym.server.authentication.DCCoreUserHandler;
import com.me.dc.server.addons.utils.AddOnsCacheUtil;
import com.me.devicemanagement.framework.server.customgroup.CGDeployments;
import com.me.devicemanagement.framework.server.customgroup.CGUsageModuleDetails;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.constants.SMPConstants;
import com.me.smp.common.dataprovider.ResourceDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SecurityCgDeploymentImpl implements CGDeployments  {

	private final String sourceClass = "SecurityCgDeploymentImpl";
	private static final Logger LOGGER = Logger.getLogger("SecurityAddonLogger");

	@Override
	public CGUsageModuleDetails getCGUsageInModuleDetails(Long customGroupID) {
		String sourceMethod = "getCGUsageInModuleDetails";
		LOGGER.log(Level.INFO, sourceClass + " :: " + sourceMethod + " : Invoked");
		Integer count = 0;
		List<CGUsageModuleDetails> cgUsageModuleDetailsList = new ArrayList<CGUsageModuleDetails>();
		CGUsageModuleDetails cgUsageModuleDetails = new CGUsageModuleDetails();
		cgUsageModuleDetails.setViewName("Security Policies");
		try {
			Long technicianID = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
			Integer groupType = ResourceDataProvider.getGroupType(customGroupID);
			// Because && binds tighter than ||, this reads as (none of the five read roles) || VMP
			// product || group type 2. A user holding any one of the roles is still refused when
			// either of the last two holds.
			if(!DCCoreUserHandler.isUserInRole(technicianID, "AppCtrl_Read") 
					&& !DCCoreUserHandler.isUserInRole(technicianID, "DataEncryption_Read")
					&& !DCCoreUserHandler.isUserInRole(technicianID, "DeviceControlMgmt_Read")
					&& !DCCoreUserHandler.isUserInRole(technicianID, "DLP_Read")
					&& !DCCoreUserHandler.isUserInRole(technicianID, "BSPSettings_Read") 
					|| CustomerInfoUtil.isVMPProduct() || groupType == 2)
			{
				// Returning null, not an empty entry, leaves this group with no security section
				// at all.
				cgUsageModuleDetails = null;
				LOGGER.log(Level.INFO, sourceClass + " :: " + sourceMethod + " : User does not have access to security modules");
			}else {

				List<SMPCGDeployments> securityCGImplList = getSecurityCGImplList();
				int implCount = securityCGImplList.size();
				// Set before any provider is queried, so the flag is present even when no
				// sub-entries are found.
				if(CustomerInfoUtil.isBSPProduct()){
					cgUsageModuleDetails.setIsSignleModule(true);
				}
				for(int i=0; i<implCount; i++){
					SMPCGDeployments smpCgDeployments = securityCGImplList.get(i);
					CGUsageModuleDetails cgUsageModuleDetailSubModules = smpCgDeployments.getCGUsageInModuleDetails(customGroupID);
					if(cgUsageModuleDetailSubModules != null){
						// A single-view sub-entry ends the loop and replaces the parent, dropping
						// counts already gathered from earlier providers, so list order decides
						// which one wins.
						if(cgUsageModuleDetailSubModules.getIsSingleView()){
							return cgUsageModuleDetailSubModules;
						}
						count += cgUsageModuleDetailSubModules.getCount();
						cgUsageModuleDetailsList.add(cgUsageModuleDetailSubModules);
					}
				}
				cgUsageModuleDetails.setCount(count);
				cgUsageModuleDetails.setSubModules(cgUsageModuleDetailsList);
				// For example, sub-entries with counts 3 and 2 give a count of 5 and the display
				// name "Security Policies (5)".
				cgUsageModuleDetails.setDisplayName("Security Policies".concat(" ("+count+")"));
				cgUsageModuleDetails.setUniqueName("Security Policies");
			}
		} catch (Exception ex) {
			LOGGER.log(Level.INFO, sourceClass + " :: " + sourceMethod + " : Exception occurred", ex);
		}
		return cgUsageModuleDetails;
	}

	/**
	 * Maps each name in the add-on cache, compared without case, to its provider. The order
	 * follows the cache set's iteration order, and names that match no branch are ignored. A null
	 * or empty cache yields an empty list.
	 */
	public List<SMPCGDeployments> getSecurityCGImplList() {

		String sourceMethod = "getSecurityCGImplList";
		Set<String> addOnsList = AddOnsCacheUtil.getAddOnsParamCache();

		List<SMPCGDeployments> smpCgDeploymentsList = new ArrayList<SMPCGDeployments>();
		SMPCGDeployments smpcgDeployments = null;
		LOGGER.log(Level.INFO, "Entered into : "+sourceMethod);
		try{
			if(addOnsList!=null && !(addOnsList.isEmpty())){
				for (String addOnName : addOnsList) {

					if(SMPConstants.AddOnClassesCGDeployment.DEVICECONTROL.getAddOnName().equalsIgnoreCase(addOnName)){
						smpcgDeployments = SMPConstants.AddOnClassesCGDeployment.DEVICECONTROL.getSmpCgDeployments();
						smpCgDeploymentsList.add(smpcgDeployments);
					}else if(SMPConstants.AddOnClassesCGDeployment.BITLOCKER.getAddOnName().equalsIgnoreCase(addOnName)){
						smpcgDeployments = SMPConstants.AddOnClassesCGDeployment.BITLOCKER.getSmpCgDeployments();
						smpCgDeploymentsList.add(smpcgDeployments);
					}else if(SMPConstants.AddOnClassesCGDeployment.APPCTRL.getAddOnName().equalsIgnoreCase(addOnName)){
						smpcgDeployments = SMPConstants.AddOnClassesCGDeployment.APPCTRL.getSmpCgDeployments();
						smpCgDeploymentsList.add(smpcgDeployments);
					}else if(SMPConstants.AddOnClassesCGDeployment.DLP.getAddOnName().equalsIgnoreCase(addOnName)){
						smpcgDeployments = SMPConstants.AddOnClassesCGDeployment.DLP.getSmpCgDeployments();
						smpCgDeploymentsList.add(smpcgDeployments);
					}else if(addOnName.equalsIgnoreCase("BrowserSecurity")){
						// BrowserSecurity adds two providers, both loaded by class name. If either
						// class cannot be loaded or instantiated, the catch below ends the whole
						// loop.
						smpcgDeployments = (SMPCGDeployments) Class.forName("com.me.bmp.server.group.BSPExtnCgServiceUtil").newInstance();
						smpCgDeploymentsList.add(smpcgDeployments);
						smpcgDeployments = (SMPCGDeployments) Class.forName("com.me.bmp.server.group.BSPProfileCgServiceUtil").newInstance();
						smpCgDeploymentsList.add(smpcgDeployments);
					}
				}
			}

		}catch(Exception ex){
			// After an exception, the list still holds the providers added before it, and any
			// remaining add-on names are skipped.
			LOGGER.log(Level.INFO, "Exception occurred in: "+sourceMethod, ex);
		}
		return smpCgDeploymentsList;
	}
}

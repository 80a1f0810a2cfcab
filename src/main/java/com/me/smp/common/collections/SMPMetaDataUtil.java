/*
 * Works out where per-customer endpoint metadata files live, maps metadata keys to file names, and
 * writes JSON metadata files through the file access API. The path helpers come in two kinds: the
 * getFolderPath and getJsonMetaPath builders return relative paths rooted at "client-data", while
 * the checkAndCreate methods return paths under DCMetaDataUtil's client data directory and make
 * that directory first. The getJsonPathFor methods build on checkAndCreate, so each call touches
 * the file system. Write and directory failures are logged, not thrown.
 */
package com.me.smp.common.collections;

import com.adventnet.persistence.DataObject;
import com.adventnet.sym.server.deploy.DCMetaDataUtil;
import com.adventnet.sym.server.fileaccess.ApiFactory;
import com.manageengine.service.MeAgentServerConstants;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SMPMetaDataUtil extends DCMetaDataUtil
{
	/**
	 * Lazily filled by getInstance; getInstance is synchronized, so concurrent first calls get the
	 * same object.
	 */
	public static SMPMetaDataUtil cfgUtil = null;
	public static final Logger LOGGER = Logger.getLogger("SMPAPILogger");

	public static final String BITLOCKER_POLICY_DIR_NAME = "bitlocker-policy";
	public static final String COMPUTER_BLM_META_DATA = "BLMComputerMetaData";

	public static final String APPCTRL_POLICY_DIR_NAME = "appcontrol-policy";
	public static final String APPCTRL_APPGROUP_DIR_NAME = "appcontrol-groups";
	public static final String APPCTRL_POLICY_SETTING_DIR_NAME = "appcontrol-policy-settings";
	public static final String APPCTRL_GLOBAL_SETTING_DIR_NAME = "acp-settings";
	public static final String APPCTRL_DISCOVER_REMEDIATION_DIR_NAME = "appcontrol-discovery-remediation";
	
	public static final String COMPUTER_AC_META_DATA = "ACMComputerMetaData";
	public static final String MAC_COMPUTER_AC_META_DATA = "ACMMacComputerMetaData";
	public static final String USER_AC_META_DATA = "ACMUserMetaData";

	public static final String RESOURCE_META_DIR_NAME = "resource-meta";

	public static final String APPCTRL_RES_META_DATA_KEY = "ACMResourceMetaData";
	
	public static synchronized SMPMetaDataUtil getInstance()
	{
		if (cfgUtil == null)
		{
			cfgUtil = new SMPMetaDataUtil();
		}
		return cfgUtil;
	}

	/**
	 * Cuts everything before the first "client-data" in the path, e.g.
	 * "/srv/x/client-data/5/p/9.json" gives "client-data/5/p/9.json". If the text is absent,
	 * indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public static String getJsonMetaPathForDiscoveryAndRemediation(String serverMetaFilePath){
		
		int index = serverMetaFilePath.indexOf("client-data");
		serverMetaFilePath = serverMetaFilePath.substring(index, serverMetaFilePath.length());
		return serverMetaFilePath;
	}
	
	/**
	 * Copies every Hashtable entry into one flat JSON object and writes it to fileName, replacing
	 * its content as the file API does. Hashtable holds no null keys or values, so each entry
	 * lands in the JSON. Any failure, including a null map, is logged at WARNING and swallowed.
	 */
	public void generateJSON(Hashtable<String, Object> data,String fileName){
		JSONObject jsonObject = new JSONObject();
		try {
			Enumeration<String> keys = data.keys();
			
			while( keys.hasMoreElements() )
			{
				String key = keys.nextElement();
				jsonObject.put(key, data.get(key));
			}
			
			String jsonData = jsonObject.toString();
			// getBytes() uses the platform default charset, so non-ASCII values depend on the
			// server's locale.
			ApiFactory.getFileAccessAPI().writeFile(fileName, jsonData.getBytes());
		}
		catch (Exception ex) {
			LOGGER.log(Level.WARNING,"Caught exception while generating json for \t fileName: "+fileName,ex);
		}
	}
	
	/**
	 * Writes the criteria summary to <client data dir>/criteria-group/criteria-details.json from
	 * the customer's criteria DataObject. The throws clause never fires for errors inside the try,
	 * since they are caught and logged at SEVERE.
	 */
	public void generateDynamicCGAndMasterMetadata(Long customerID) throws Exception
	{
		try
		{
			String summaryFileName = "criteria-details" + ".json";
			String summaryFilePath = getClientDataDir(customerID) + File.separator + "criteria-group" + File.separator + summaryFileName;
			DataObject dataObject = getCGCriteriaMetaDataDO(customerID);
			generateJSON(dataObject, summaryFilePath);
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE, "Exception occurred while generating meta data for Criteria groups:  customerID: " + customerID,ex);
		}
		
	}
	
	/**
	 * Matches the key case-insensitively against the known keys, so "cgmetadata" also yields
	 * cg-meta-data.json. Any unmatched key is returned unchanged as its own file name, and a null
	 * key throws NullPointerException. Some keys map to .json files and others to .xml files.
	 */
	@Override
	public String getMetaDataFileNameForKey(String metaDataKey) {

		String fileName = metaDataKey;
		if (metaDataKey.equalsIgnoreCase("CGMetaData")) {
			fileName = "cg-meta-data.json";
		} else if (metaDataKey.equalsIgnoreCase("CustomGroupsMetaData")) {
			fileName = "custom-groups.xml";
		} else if (metaDataKey.equalsIgnoreCase("DeletedCGMetaData")) {
			fileName = "deleted-cg.json";
		} else if (metaDataKey.equalsIgnoreCase("DCMComputerMetaData")) {
			fileName = "computer-dcm.json";
		} else if (metaDataKey.equalsIgnoreCase(COMPUTER_BLM_META_DATA)) {
			fileName = "computer-blm.json";
		} else if (metaDataKey.equalsIgnoreCase("device-policy-meta-data")) {
			fileName = "device-policy-meta-data.json";
		}else if (metaDataKey.equalsIgnoreCase("whitelist-details")) {
			fileName = "whitelist-details.json";
		} else if (metaDataKey.equalsIgnoreCase("device-audit-settings")) {
			fileName = "device-audit-settings.json";
		} else if (metaDataKey.equalsIgnoreCase("file-audit-settings")) {
			fileName = "file-audit-settings.json";
		} else if (metaDataKey.equalsIgnoreCase(COMPUTER_AC_META_DATA)) {
			fileName = "computer-ac.xml";
		} else if (metaDataKey.equalsIgnoreCase(MAC_COMPUTER_AC_META_DATA)) {
			fileName = "computer-ac-mac.xml";
		} else if (metaDataKey.equalsIgnoreCase(USER_AC_META_DATA)) {
			fileName = "user-ac.xml";
		} else if (metaDataKey.equalsIgnoreCase(APPCTRL_RES_META_DATA_KEY)) {
			fileName = "app-ctrl.xml";
		} else if (metaDataKey.equalsIgnoreCase("DLPComputerMetaData")) {
			fileName = "computer-dlp.xml";
		}else if(metaDataKey.equalsIgnoreCase("me-fw-agent")) {
			fileName = MeAgentServerConstants.meFwAgentMetaFile;
		}
		return fileName;
	}
	
	/**
	 * Gives a relative path such as client-data/5/appcontrol-policy/9.json for customer 5 and
	 * policy 9 with a "/" separator. A null ID is appended as the text "null", and no directory is
	 * checked or created.
	 */
	public static String getJsonMetaPathForAppCtrlPolicy(Long customerID,
			Long policyID) {
		StringBuffer pathStr = new StringBuffer();
		pathStr.append("client-data");
		pathStr.append(File.separator);
		pathStr.append(customerID);
		pathStr.append(File.separator);
		pathStr.append(APPCTRL_POLICY_DIR_NAME);
		pathStr.append(File.separator);
		pathStr.append(policyID);
		pathStr.append(".json");
		
		return pathStr.toString();
	}
	/**
	 * Relative folder path only, client-data/<customerID>/appcontrol-groups, without the file-name
	 * part.
	 */
	public static String getFolderPathForAppGroups(Long customerID) {
		StringBuffer pathStr = new StringBuffer();
		pathStr.append("client-data");
		pathStr.append(File.separator);
		pathStr.append(customerID);
		pathStr.append(File.separator);
		pathStr.append(APPCTRL_APPGROUP_DIR_NAME);
		
		return pathStr.toString();
	}
	
	/**
	 * Creates the discovery and remediation directory if needed, then names <policyId>.json inside
	 * it.
	 */
	public static String getJsonPathForAppCtrlDiscoveryAndRemediation(Long customerId, Long policyId){
		String policyDir = checkAndCreateAppCtrlDiscoveryAndRemediationDir(customerId);
		String policyPath = policyDir + File.separator + policyId + ".json";
		return policyPath;
	}
	
	/**
	 * Checks for the folder, then creates it, in two separate calls, so the directory may appear
	 * in between. On any failure the path is still returned, so callers can get a directory that
	 * does not exist.
	 */
	public static String checkAndCreateAppCtrlDiscoveryAndRemediationDir(
			Long customerID) {
		// The root comes from DCMetaDataUtil.getInstance(), not from this class's own singleton.
		String metaDataDirStr = DCMetaDataUtil.getInstance().getClientDataDir(customerID) + File.separator + APPCTRL_DISCOVER_REMEDIATION_DIR_NAME;
		try {
			if (!ApiFactory.getFileAccessAPI().isFileExists(metaDataDirStr)) {
				ApiFactory.getFileAccessAPI().createDirectory(metaDataDirStr);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Exception while creating domain directory ", e);
		}
		return metaDataDirStr;
	}
	
	/**
	 * Same layout as getFolderPathForAppGroups, ending in appcontrol-policy-settings.
	 */
	public static String getFolderPathForPolicySettings(
			Long customerID) {
		StringBuffer pathStr = new StringBuffer();
		pathStr.append("client-data");
		pathStr.append(File.separator);
		pathStr.append(customerID);
		pathStr.append(File.separator);
		pathStr.append(APPCTRL_POLICY_SETTING_DIR_NAME);
		
		return pathStr.toString();
	}
	
	/**
	 * Same layout, ending in acp-settings.
	 */
	public static String getFolderPathForACPGlobalSettings(
			Long customerID) {
		StringBuffer pathStr = new StringBuffer();
		pathStr.append("client-data");
		pathStr.append(File.separator);
		pathStr.append(customerID);
		pathStr.append(File.separator);
		pathStr.append(APPCTRL_GLOBAL_SETTING_DIR_NAME);
		
		return pathStr.toString();
	}
	/**
	 * Absolute counterpart of getJsonMetaPathForAppCtrlPolicy; it ensures appcontrol-policy exists
	 * before naming <policyID>.json.
	 */
	public static String getJsonPathForAppCtrlPolicy(Long customerID,
			Long policyID) {
		String policyDir = checkAndCreateAppCtrlPolicyDir(customerID);
		String policyPath = policyDir + File.separator + policyID + ".json";
		return policyPath;
	}
	
	/**
	 * Ensures appcontrol-groups exists, then names <appGroupID>.json inside it.
	 */
	public static String getJsonPathForAppGroups(Long customerID,
			Long appGroupID) {
		String appGroupDir = checkAndCreateAppCtrlAppGroupDir(customerID);
		String appGroupPath = appGroupDir + File.separator + appGroupID + ".json";
		return appGroupPath;
	}
	
	/**
	 * The templateID fills the file name inside appcontrol-policy-settings.
	 */
	public static String getJsonPathForPolicySettings(Long customerID,
			Long templateID) {
		String templateDir = checkAndCreateAppCtrlPolicySettingsDir(customerID);
		String templatePath = templateDir + File.separator + templateID + ".json";
		return templatePath;
	}
	
	/**
	 * Same check-then-create pattern as the discovery one; failures are only logged and the path
	 * is returned anyway.
	 */
	public static String checkAndCreateAppCtrlPolicyDir(Long customerID) {
		String metaDataDirStr = DCMetaDataUtil.getInstance().getClientDataDir(customerID) + File.separator + APPCTRL_POLICY_DIR_NAME;
		try {
			if (!ApiFactory.getFileAccessAPI().isFileExists(metaDataDirStr)) {
				ApiFactory.getFileAccessAPI().createDirectory(metaDataDirStr);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Exception while creating domain directory ", e);
		}
		return metaDataDirStr;
	}
	
	/**
	 * Same pattern for appcontrol-groups.
	 */
	public static String checkAndCreateAppCtrlAppGroupDir(Long customerID) {
		String metaDataDirStr = DCMetaDataUtil.getInstance().getClientDataDir(customerID) + File.separator + APPCTRL_APPGROUP_DIR_NAME;
		try {
			if (!ApiFactory.getFileAccessAPI().isFileExists(metaDataDirStr)) {
				ApiFactory.getFileAccessAPI().createDirectory(metaDataDirStr);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Exception while creating domain directory ", e);
		}
		return metaDataDirStr;
	}
	
	/**
	 * Same pattern for appcontrol-policy-settings.
	 */
	public static String checkAndCreateAppCtrlPolicySettingsDir(Long customerID) {
		String metaDataDirStr = DCMetaDataUtil.getInstance().getClientDataDir(customerID) + File.separator + APPCTRL_POLICY_SETTING_DIR_NAME;
		try {
			if (!ApiFactory.getFileAccessAPI().isFileExists(metaDataDirStr)) {
				ApiFactory.getFileAccessAPI().createDirectory(metaDataDirStr);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Exception while creating domain directory ", e);
		}
		return metaDataDirStr;
	}
	
	/**
	 * Same pattern for acp-settings; no getJsonPath helper here calls it.
	 */
	public static String checkAndCreateAppCtrlGlobalSettingsDir(Long customerID) {
		String metaDataDirStr = DCMetaDataUtil.getInstance().getClientDataDir(customerID) + File.separator + APPCTRL_GLOBAL_SETTING_DIR_NAME;
		try {
			if (!ApiFactory.getFileAccessAPI().isFileExists(metaDataDirStr)) {
				ApiFactory.getFileAccessAPI().createDirectory(metaDataDirStr);
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Exception while creating domain directory ", e);
		}
		return metaDataDirStr;
	}
	
}

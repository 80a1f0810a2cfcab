/*
 * Binds each security add-on's display name to the object that handles its custom-group
 * deployments.
 */
package com.me.smp.common.constants;

import com.me.dc.server.factory.BLMApiFactoryProvider;
import com.me.smp.applicationcontrol.core.service.ACPCGDeploymentService;
import com.me.smp.common.service.SMPCGDeployments;
import com.me.smp.dcm.core.service.DCPCgServiceUtil;
import com.me.smp.dlp.core.dataprovider.dlp.DlpCGDeploymentsDataProvider;

public class SMPConstants extends SMPCoreConstants {

	public SMPConstants() {
		super();
	}

	/**
	 * Each constant's handler is built once, when the enum class is first initialised, and is then
	 * shared by every caller; BitLocker's handler comes from a factory rather than a constructor.
	 */
	public enum AddOnClassesCGDeployment {

		DEVICECONTROL("DeviceControl", new DCPCgServiceUtil()),
		BITLOCKER("BitLocker", BLMApiFactoryProvider.getBLMCGDeploymentsApi()),
		APPCTRL("ApplicationControl", new ACPCGDeploymentService()),
		DLP("EndpointDLP", new DlpCGDeploymentsDataProvider());

		private String addOnName;
		public SMPCGDeployments smpcgDeployments;

		public String getAddOnName() {
			return addOnName;
		}

		public SMPCGDeployments getSmpCgDeployments() {
			return smpcgDeployments;
		}

		private AddOnClassesCGDeployment(String addOnName, SMPCGDeployments smpcgDeployments) {
			this.addOnName = addOnName;
			this.smpcgDeployments = smpcgDeployments;
		}
	}
}

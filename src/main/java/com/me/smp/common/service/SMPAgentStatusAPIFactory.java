/*
 * Declares the callbacks that receive queued agent events as DCQueueData: install or update,
 * uninstall, refresh, logon or logoff, and IP, rename and OS sync status updates.
 */
package com.me.smp.common.service;

import com.me.devicemanagement.framework.server.queue.DCQueueData;

public interface SMPAgentStatusAPIFactory
{

	void agentInstallUpdateStatusUpdate(DCQueueData dcQueueData);

	void agentUninstallUpdateStatusUpdate(DCQueueData dcQueueData);

	void agentRefreshStatusUpdate(DCQueueData dcQueueData);

	void agentLogonOrLogOffStatusUpdate(DCQueueData dcQueueData);

	void agentIPSynchStatusUpdate(DCQueueData dcQueueData);

	void agentRenameSynchStatusUpdate(DCQueueData dcQueueData);

	void agentOSSynchStatusUpdate(DCQueueData dcQueueData);

}

// Stand-in for the application-control module's alert-settings provider, which this module does not hold.
package com.me.smp.applicationcontrol.core.alerts;

import com.me.smp.common.service.AlertSettingsDataProvider;

public class ACPAlertSettingsDataProvider implements AlertSettingsDataProvider {
}

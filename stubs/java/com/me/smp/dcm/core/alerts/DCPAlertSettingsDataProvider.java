// Stand-in for the device-control module's alert-settings provider, which this module does not hold.
package com.me.smp.dcm.core.alerts;

import com.me.smp.common.service.AlertSettingsDataProvider;

public class DCPAlertSettingsDataProvider implements AlertSettingsDataProvider {
}

package com.me.smp.common.service;

/**
 * Implemented by each add-on module's alert-settings provider, looked up by SecurityAddonsFactory.
 */
public interface AlertSettingsDataProvider {
}

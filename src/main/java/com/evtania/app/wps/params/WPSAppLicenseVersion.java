package com.evtania.app.wps.params;

/**
 * Names two license variants as constants for callers to compare.
 */
public enum WPSAppLicenseVersion {
    AFTER_2019_MID,
    DEPRECATED,
}

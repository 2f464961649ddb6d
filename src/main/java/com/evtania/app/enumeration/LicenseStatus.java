/*
 * Four plain constants, AVAILABLE through UNKNOWN, carrying no fields or methods.
 */
package com.evtania.app.enumeration;

public enum LicenseStatus {

    AVAILABLE, LOCKED, NEED_TO_RENEW, UNKNOWN;

}

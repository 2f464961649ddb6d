/*
 * Four plain constants with no fields or methods; UNKNOWN is declared last.
 */
package com.evtania.app.enumeration;

public enum LicenseSource {

    MOBILE_DEVICE, SERVER_MACHINE, SUBSCRIPTION, UNKNOWN;
}

/*
 * Three plain constants, MOBILE_DEVICE, SERVER_MACHINE and PC, without fields or methods.
 */
package com.evtania.app.enumeration;

public enum LicenseTarget {

    MOBILE_DEVICE,
    SERVER_MACHINE,
    PC
}

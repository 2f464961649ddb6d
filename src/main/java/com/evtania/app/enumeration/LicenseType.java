/*
 * Three plain constants, EVALUATE, PURCHASED and UNKNOWN, with no extra state.
 */
package com.evtania.app.enumeration;

public enum LicenseType {
    EVALUATE, PURCHASED, UNKNOWN
}

/*
 * Three plain constants, ONLINE, OFFLINE and UNKNOWN, with no fields or methods.
 */
package com.evtania.app.enumeration;

public enum ActivationType {
    ONLINE, OFFLINE, UNKNOWN;
}

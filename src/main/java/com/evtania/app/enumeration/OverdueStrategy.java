/*
 * Three plain constants, OMIT, NOTIFY and EXPIRED, with no behaviour attached.
 */
package com.evtania.app.enumeration;

public enum OverdueStrategy {
    OMIT,
    NOTIFY,
    EXPIRED
}

/*
 * Two plain constants, TIME_LIMIT and NONE, with no fields or methods.
 */
package com.evtania.app.enumeration;

public enum ExpirationType {

    TIME_LIMIT,
    NONE
}

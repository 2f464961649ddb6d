/*
 * Two plain constants, TABLET and PHONE, with no fields or methods.
 */
package com.evtania.app.enumeration;

public enum UIViewType {
    TABLET,
    PHONE
}

/*
 * Four plain constants with no fields or methods; UNKNOWN comes last.
 */
package com.evtania.app.enumeration;

public enum ProductType {

    APP_SERVER,
    SDK_BUNDLE,
    CLOUD_SERVICE,
    UNKNOWN
}

/*
 * Declares the SDK name, numeric version and build number accessors.
 */
package com.evtania.app.support.appcompat;

public interface RhSDKInfo {
    String getSDKName();

    int getSDKVersion();

    String getBuildNumber();
}

// Stand-in for an AMap location fix (AMap device location service, not usable here). A Location
// with an error code (0 = success), error info and address; setters let a test build a fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** No location permission or no location provider. */
    public static final int ERROR_NO_LOCATION = 12;

    private int errorCode;
    private String errorInfo = "success";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

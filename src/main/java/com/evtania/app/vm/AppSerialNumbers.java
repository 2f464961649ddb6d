package com.evtania.app.vm;

/**
 * The serial numbers of a V8 activation: the product code, the SDK serial and the WPS serial.
 */
public class AppSerialNumbers {
    private final String product;
    private final String serialNumber;
    private final String wpsSerialNumber;

    public AppSerialNumbers(String product, String serialNumber, String wpsSerialNumber) {
        this.product = product;
        this.serialNumber = serialNumber;
        this.wpsSerialNumber = wpsSerialNumber;
    }

    public String getProduct() {
        return product;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getWpsSerialNumber() {
        return wpsSerialNumber;
    }
}

package com.evtania.app.vm;

/**
 * A customised viewer theme: the vendor and the theme's name, which select the style
 * "MOSDKAppTheme.OEM.&lt;vendor&gt;.&lt;name&gt;" and its colours.
 */
public class OEMTheme {
    private final String vendor;
    private final String name;

    public OEMTheme(String vendor, String name) {
        this.vendor = vendor;
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public String getName() {
        return name;
    }
}

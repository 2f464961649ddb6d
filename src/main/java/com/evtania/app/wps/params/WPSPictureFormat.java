/*
 * Image formats for page export; saveCurrentPageToImage maps each to the service's format by name,
 * not code.
 */
package com.evtania.app.wps.params;

public enum WPSPictureFormat {
    JPEG(0),
    PNG(1),
    BMP24(2),
    BMP24GRAY(3),
    BMP8GRAY(4),
    BMP1(5);

    int format;

    WPSPictureFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}

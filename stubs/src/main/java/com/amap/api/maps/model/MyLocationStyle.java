// Stand-in for the AMap my-location display style (AMap map renderer, native, not usable here).
// A plain builder; nothing is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int myLocationType;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle() {
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }
}

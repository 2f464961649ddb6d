// Stand-in for the AMap image factory (AMap map renderer, native, not usable here). Does not
// load the resource (nothing is drawn).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

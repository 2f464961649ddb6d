// Stand-in for an AMap marker/location image (AMap map renderer, native, not usable here). Only
// remembers the resource id it was made from; no bitmap is loaded.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

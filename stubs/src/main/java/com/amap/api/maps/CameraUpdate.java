// Stand-in for an AMap camera move (AMap map renderer, native, not usable here). An opaque
// value made by CameraUpdateFactory.
package com.amap.api.maps;

public class CameraUpdate {

    CameraUpdate() {
    }
}

// Stand-in for the AMap location callback (AMap device location service, not usable here).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}

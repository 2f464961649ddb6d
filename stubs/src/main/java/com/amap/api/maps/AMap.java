// Stand-in for the AMap map controller (AMap map renderer, native, not usable here). Settings
// are kept but nothing is drawn. Enabling my-location asks the location client stand-in for the
// device position once and hands a position it gets to the my-location listener.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

    /** Called with the device position. */
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private final AMapLocationClient locationClient;

    AMap(Context context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                OnMyLocationChangeListener l = onMyLocationChangeListener;
                if (myLocationEnabled && l != null && location.getErrorCode() == 0) {
                    l.onMyLocationChange(location);
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        if (enabled) {
            locationClient.startLocation();
        } else {
            locationClient.stopLocation();
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
    }

    /** Nothing is drawn, so the camera has nothing to move. */
    public void moveCamera(CameraUpdate update) {
    }

    /** Nothing is drawn; the marker is dropped. */
    public void addMarker(MarkerOptions options) {
    }
}

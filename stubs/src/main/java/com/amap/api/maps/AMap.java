// Stand-in for the AMap map controller (AMap map renderer, native, not usable here). Settings
// are kept but nothing is drawn, and there is no device location, so the my-location listener
// is stored but never called.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

    /** Called with the device position; never called by the stand-in (no location). */
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    AMap() {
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

// Stand-in for the AMap gesture/controls settings (AMap map renderer, native, not usable here).
// A plain holder.
package com.amap.api.maps;

public class UiSettings {

    private boolean gestureScaleByMapCenter;

    UiSettings() {
    }

    public boolean isGestureScaleByMapCenter() {
        return gestureScaleByMapCenter;
    }

    public void setGestureScaleByMapCenter(boolean byCenter) {
        this.gestureScaleByMapCenter = byCenter;
    }
}

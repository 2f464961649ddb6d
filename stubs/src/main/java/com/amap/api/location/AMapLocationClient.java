// Stand-in for the AMap location client (AMap device location service, not usable here). There
// is no location provider: startLocation reports, on the main thread, an AMapLocation whose
// error code is ERROR_NO_LOCATION (12) and whose error info says location is not available.
// stopLocation cancels a report not yet delivered.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    private final Runnable reportFailure = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (!started || l == null) {
                return;
            }
            AMapLocation location = new AMapLocation("lbs");
            location.setErrorCode(AMapLocation.ERROR_NO_LOCATION);
            location.setErrorInfo("location is not available: no location permission or no location provider");
            if (option == null || option.isOnceLocation()) {
                started = false;
            }
            l.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        mainHandler.removeCallbacks(reportFailure);
        mainHandler.post(reportFailure);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(reportFailure);
    }
}

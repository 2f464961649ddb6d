// Stand-in for the AMap location client (AMap device location service, not usable here): a plain
// device. startLocation reports, on the main thread, the newest position that Android's
// LocationManager holds (what the host set, e.g. through Robolectric's ShadowLocationManager), with
// the address the Geocoder gives for it, if any. When the LocationManager holds none (or location
// permission is missing) it reports an AMapLocation whose error code is ERROR_NO_LOCATION (12).
// Each startLocation reports once; stopLocation cancels a report not yet delivered.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (!started || l == null) {
                return;
            }
            AMapLocation location = new AMapLocation("lbs");
            Location fix = deviceLocation();
            if (fix == null) {
                location.setErrorCode(AMapLocation.ERROR_NO_LOCATION);
                location.setErrorInfo("location is not available: no location permission or no location provider");
            } else {
                location.set(fix);
                location.setAddress(address(fix));
            }
            if (option == null || option.isOnceLocation()) {
                started = false;
            }
            l.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The newest last known position of the LocationManager's providers; null when there is none. */
    private Location deviceLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                    newest = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    private String address(Location fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder answer: no address
        }
        return "";
    }
}

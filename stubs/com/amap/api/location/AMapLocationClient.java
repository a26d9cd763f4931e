// Stand-in for AMap's AMapLocationClient (com.amap.api.location): locates with the phone's own
// LocationManager (the network provider's last fix, named by the Geocoder where one is present)
// and answers the listener on the main thread, once or every 2 s until stopLocation.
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
    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        locate();
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Ends locating in the background; this client only locates while asked from the app, so there is none to end. */
    public void disableBackgroundLocation(boolean removeNotification) {
        // no background service or notification is ever started
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        final AMapLocationClientOption current = option;
        new Thread(() -> {
            final AMapLocation result = find(current);
            handler.post(() -> {
                if (!started) {
                    return;
                }
                if (current.onceLocation) {
                    started = false;
                } else {
                    handler.postDelayed(this::locate, INTERVAL_MS);
                }
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            });
        }, "AMapLocation").start();
    }

    private AMapLocation find(AMapLocationClientOption current) {
        Location fix;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            fix = manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
        if (fix == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location fix");
        }
        if (!current.mockEnable && fix.isFromMockProvider()) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "mock location refused");
        }
        AMapLocation location = new AMapLocation(fix);
        if (Geocoder.isPresent()) {
            try {
                List<Address> places = new Geocoder(context, current.locale())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (places != null && !places.isEmpty()) {
                    location.setPlace(places.get(0).getCountryName(), places.get(0).getLocality());
                }
            } catch (Exception e) {
                // the fix stands without its place names
            }
        }
        return location;
    }
}

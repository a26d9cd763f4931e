/*
 * Started service that asks the GPS provider for a fix every second and logs each fix with the
 * sport type. onCreate registers a receiver for Utils.ACTION_CLOSE_LOCATION, and each start
 * command reads the type and requests updates if fine location is granted and GPS is enabled. The
 * close broadcast calls stopSelf, and onDestroy removes the updates and unregisters the receiver.
 */
package com.eltavel.fitup.sport.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.Utils;

/**
 * Keeps the phone's GPS fixes coming during a phone-tracked workout (extra "type", the sport type)
 * until the broadcast of Utils.getCloseBrodecastIntent() stops it.
 */
public class LocationService extends Service implements LocationListener {
    private final String tag = "LocationService";
    private LocationManager locationManager;
    /**
     * Kept across start commands; a start without the "type" extra keeps the last value, 0 at
     * first.
     */
    private int type;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(context, tag, "close");
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Utils.ACTION_CLOSE_LOCATION);
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0);
        }
        Logger.i(this, tag, "start type=" + type);
        // Without the permission or with GPS off, no updates are requested, yet the service keeps
        // running until the close broadcast.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A 1000 ms minimum interval and 0 m minimum distance; a repeated start with the same
            // listener replaces the earlier request.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.d(this, tag, "type=" + type + " location=" + location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Called even if no request was ever made; it runs before the receiver is unregistered.
        locationManager.removeUpdates(this);
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }
}

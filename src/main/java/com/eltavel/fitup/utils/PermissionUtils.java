package com.eltavel.fitup.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * Whether the app holds each permission or access a job needs.
 */
public class PermissionUtils {

    private static boolean granted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Notification-listener access (notifications to the watch, music control). */
    public static boolean isNotifyEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** The app is exempt from battery optimisation, so it keeps the watch connected in the background. */
    public static boolean isBatteryEnabled(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isCamerEnabled(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean isContractEnabled(Context context) {
        return granted(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean isLocationEnabled(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Background location (from Android Q; earlier the foreground grant covers it). */
    public static boolean isBackLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return isLocationEnabled(context);
        }
        return granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** The phone's location service (GPS or network) is switched on. */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Calls to the watch: phone state, call log and contacts. */
    public static boolean isPhoneEnabled(Context context) {
        return granted(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
    }

    /** Step counting: activity recognition from Android Q, body sensors before. */
    public static boolean isSensorEnabled(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return granted(context, Manifest.permission.ACTIVITY_RECOGNITION);
        }
        return granted(context, Manifest.permission.BODY_SENSORS);
    }

    public static boolean isSmsEnabled(Context context) {
        return granted(context, Manifest.permission.RECEIVE_SMS);
    }

    /** Reading and writing the public storage folders. */
    public static boolean isStorageEnabled2(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}

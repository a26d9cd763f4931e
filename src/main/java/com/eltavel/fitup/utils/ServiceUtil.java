/*
 * Looks through the running services for the watch connection service by its class name.
 */
package com.eltavel.fitup.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether the watch connection service (device.BlueToothConnectService) is running.
 */
public class ServiceUtil {
    /**
     * This must be the exact fully qualified class name, because the match is an equals on
     * getClassName.
     */
    private static final String BLUETOOTH_SERVICE = "com.eltavel.fitup.device.BlueToothConnectService";

    public static boolean isServiceWorked(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE puts no limit on how many services are listed, so the search cannot
        // stop short of the service.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (BLUETOOTH_SERVICE.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}

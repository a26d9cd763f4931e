package com.eltavel.fitup.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * App and phone facts for feedback, ECG records and the home header.
 */
public class AppInfoUtil {
    private static final int NAME_MAX = 12;

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName != null ? pi.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Phone model, e.g. "Pixel 7". */
    public static String getMode() {
        return Build.MODEL;
    }

    /** Android release, e.g. "14". */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Phone brand, e.g. "huawei". */
    public static String getBand() {
        return Build.BRAND;
    }

    /** Trims a user name and shortens it with "..." when it is longer than the header allows. */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        String n = name.trim();
        if (n.length() > NAME_MAX) {
            return n.substring(0, NAME_MAX) + "...";
        }
        return n;
    }
}

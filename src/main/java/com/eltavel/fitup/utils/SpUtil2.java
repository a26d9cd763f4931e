/*
 * Reads and writes per-user settings in SharedPreferences, with one store for each setting group,
 * named after the group and the current user ID. The user ID is shared static state. setUserID has
 * to run before any getter or setter, because each call builds the store name again from it.
 * Writes use apply, so the new value can be read at once and reaches disk later.
 */
package com.eltavel.fitup.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltavel.fitup.R;

/**
 * Per-user preferences: the settings of SpUtil that a family member (sub-user) keeps apart. Set
 * the user with setUserID first; every later read and write goes to that user's own store
 * (the SpUtil file name + "_" + user ID, same keys and defaults as SpUtil).
 */
public class SpUtil2 {
    /**
     * Shared by every call. Changing it moves all later reads and writes to another user's stores
     * and leaves the earlier user's values untouched.
     */
    private static String userID = "";

    public static void setUserID(String id) {
        // A null ID is kept as empty, so sp never builds a store name containing "null".
        userID = id == null ? "" : id;
    }

    private static SharedPreferences sp(Context context, String name) {
        // The store is looked up on every call, so a new userID takes effect on the very next read
        // or write. For user 42 and group light the store is light_42.
        return context.getSharedPreferences(name + "_" + userID, Context.MODE_PRIVATE);
    }

    public static boolean getAutoConnect(Context context) {
        return sp(context, "autoConnect").getBoolean("autoConnect", false);
    }

    public static void setAutoConnect(Context context, boolean value) {
        sp(context, "autoConnect").edit().putBoolean("autoConnect", value).apply();
    }

    public static boolean getAutoLightDuration(Context context) {
        // The light store holds two flags, autoLightDuration and autoLightPercent, and both
        // default to on.
        return sp(context, "light").getBoolean("autoLightDuration", true);
    }

    public static void setAutoLightDuration(Context context, boolean value) {
        sp(context, "light").edit().putBoolean("autoLightDuration", value).apply();
    }

    public static boolean getAutoLightPercent(Context context) {
        return sp(context, "light").getBoolean("autoLightPercent", true);
    }

    public static void setAutoLightPercent(Context context, boolean value) {
        sp(context, "light").edit().putBoolean("autoLightPercent", value).apply();
    }

    public static boolean getBandFemaleNotify(Context context) {
        return sp(context, "femaleBandNotify").getBoolean("femaleBandNotify", true);
    }

    public static void setBandFemaleNotify(Context context, boolean value) {
        sp(context, "femaleBandNotify").edit().putBoolean("femaleBandNotify", value).apply();
    }

    public static String getBindDate(Context context) {
        return sp(context, "bindDate").getString("bindDate", "");
    }

    public static void setBindDate(Context context, String value) {
        sp(context, "bindDate").edit().putString("bindDate", value).apply();
    }

    public static int getCaredNum(Context context) {
        return sp(context, "careNum").getInt("careNum", 0);
    }

    public static void setCaredNum(Context context, int value) {
        sp(context, "careNum").edit().putInt("careNum", value).apply();
    }

    public static boolean getCelsius(Context context) {
        // The tempUnit key defaults to true, so Celsius is assumed until the user changes it.
        return sp(context, "temp").getBoolean("tempUnit", true);
    }

    public static void setCelsius(Context context, boolean value) {
        sp(context, "temp").edit().putBoolean("tempUnit", value).apply();
    }

    public static int getConfirmNum(Context context) {
        return sp(context, "confirmNum").getInt("confirmNum", 0);
    }

    public static void setConfirmNum(Context context, int value) {
        sp(context, "confirmNum").edit().putInt("confirmNum", value).apply();
    }

    public static String getDevicePwd(Context context) {
        // The default string comes back until saveDevicePwd writes the same pwd key for this user.
        return sp(context, "devicePwd").getString("pwd", "0000");
    }

    public static void saveDevicePwd(Context context, String pwd) {
        sp(context, "devicePwd").edit().putString("pwd", pwd).apply();
    }

    public static boolean getDowload(Context context) {
        return sp(context, "dowload").getBoolean("dowloadFlag", false);
    }

    public static void setDowload(Context context, boolean value) {
        sp(context, "dowload").edit().putBoolean("dowloadFlag", value).apply();
    }

    public static int getEcgReminder(Context context) {
        return sp(context, "ecg").getInt("ecgReminder", 1);
    }

    public static void setEcgReminder(Context context, int value) {
        sp(context, "ecg").edit().putInt("ecgReminder", value).apply();
    }

    public static int getFemale(Context context) {
        return sp(context, "female").getInt("isOpen", 0);
    }

    public static void setFemale(Context context, int value) {
        sp(context, "female").edit().putInt("isOpen", value).apply();
    }

    public static long getLastSync(Context context) {
        // With nothing stored this returns the current time, so a user who never synced reads as
        // synced just now.
        return sp(context, "LAST_UPDATE_TIME").getLong("LAST_UPDATE_TIME", System.currentTimeMillis());
    }

    public static void setLastSync(Context context, long value) {
        sp(context, "LAST_UPDATE_TIME").edit().putLong("LAST_UPDATE_TIME", value).apply();
    }

    public static boolean getMertricSystem(Context context) {
        // The default unit comes from a string resource, which must hold an integer because
        // parseInt throws NumberFormatException otherwise. A value of 1 makes metric the default.
        int defaultUnit = Integer.parseInt(context.getString(R.string.app_default_mertic));
        return sp(context, "mertricSystem").getBoolean("mertricSystem", defaultUnit == 1);
    }

    public static void setMertricSystem(Context context, boolean value) {
        sp(context, "mertricSystem").edit().putBoolean("mertricSystem", value).apply();
    }

    public static boolean getSportDowload(Context context) {
        return sp(context, "sportDowload").getBoolean("sportDowload", false);
    }

    public static void setSportDowload(Context context, boolean value) {
        sp(context, "sportDowload").edit().putBoolean("sportDowload", value).apply();
    }

    public static String getWeRunMac(Context context) {
        // This MAC sits under key mac in the weRunMac store, apart from the mac key of the mac
        // store that saveDevice writes.
        return sp(context, "weRunMac").getString("mac", "");
    }

    public static void setWeRunMac(Context context, String value) {
        sp(context, "weRunMac").edit().putString("mac", value).apply();
    }

    public static int getSelectLanguage(Context context) {
        return sp(context, "selectLanguage").getInt("selectLanguage", 0);
    }

    public static void saveDevice(Context context, String name, String mac, String rssi) {
        // Name, MAC and RSSI go into one edit, so the three values change together.
        sp(context, "mac").edit().putString("name", name).putString("mac", mac).putString("rssi", rssi).apply();
    }

    public static String getDeviceName(Context context) {
        return sp(context, "mac").getString("name", "");
    }

    public static String getDeviceMac(Context context) {
        // Returns an empty string when no device has been saved for this user.
        return sp(context, "mac").getString("mac", "");
    }

    public static String getDeviceRssi(Context context) {
        return sp(context, "mac").getString("rssi", "");
    }
}

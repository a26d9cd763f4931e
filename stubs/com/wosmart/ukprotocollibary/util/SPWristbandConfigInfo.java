// Stand-in (simulated watch) for the wosmart SDK's SPWristbandConfigInfo: the settings the SDK keeps on the phone after writing them to the watch.
package com.wosmart.ukprotocollibary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPWristbandConfigInfo {
    private static final String PREFS = "wristband_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the watch's custom blood-pressure measuring is on, as last written or read. */
    public static boolean getBpMeasure(Context context) {
        return prefs(context).getBoolean("bp_measure", false);
    }

    public static void setBpMeasure(Context context, boolean open) {
        prefs(context).edit().putBoolean("bp_measure", open).apply();
    }

    /** Whether a full history sync has been completed once. */
    public static boolean getFirstInitialFlag(Context context) {
        return prefs(context).getBoolean("first_initial", false);
    }

    public static void setFirstInitialFlag(Context context, boolean done) {
        prefs(context).edit().putBoolean("first_initial", done).apply();
    }

    public static boolean getDisturb(Context context) {
        return prefs(context).getBoolean("disturb", false);
    }

    public static int getDisturbStartHour(Context context) {
        return prefs(context).getInt("disturb_start_hour", 0);
    }

    public static int getDisturbStartMinute(Context context) {
        return prefs(context).getInt("disturb_start_minute", 0);
    }

    public static int getDisturbEndHour(Context context) {
        return prefs(context).getInt("disturb_end_hour", 0);
    }

    public static int getDisturbEndMinute(Context context) {
        return prefs(context).getInt("disturb_end_minute", 0);
    }

    public static void setDisturb(Context context, boolean open, int startHour, int startMinute, int endHour, int endMinute) {
        prefs(context).edit().putBoolean("disturb", open)
                .putInt("disturb_start_hour", startHour).putInt("disturb_start_minute", startMinute)
                .putInt("disturb_end_hour", endHour).putInt("disturb_end_minute", endMinute).apply();
    }

    /** Whether continuous heart-rate measuring is on, as last written. */
    public static boolean getContinueHrpControl(Context context) {
        return prefs(context).getBoolean("continue_hrp", false);
    }

    public static int getContinueHrpInterval(Context context) {
        return prefs(context).getInt("continue_hrp_interval", 30);
    }

    public static void setContinueHrp(Context context, boolean open, int interval) {
        prefs(context).edit().putBoolean("continue_hrp", open).putInt("continue_hrp_interval", interval).apply();
    }
}

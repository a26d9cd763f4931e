package com.eltavel.fitup.utils;

import android.content.Context;

import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.login.model.UserInfo;

/**
 * Usage analytics: page visits and counted events of named accounts. They are kept in the
 * app's own log only; nothing leaves the app.
 */
public class DataCollectionUtils {
    private static final String tag = "DataCollection";

    public static void setPageStart(String page) {
        Logger.i(null, tag, "page start " + page);
    }

    public static void setPageEnd(String page) {
        Logger.i(null, tag, "page end " + page);
    }

    /** An event of the given type and name with a count or code (e.g. homeShare, 3). */
    public static void setDataCollection(Context context, UserInfo userInfo, int type, String event, int value) {
        Logger.i(context, tag, "event type=" + type + " name=" + event + " value=" + value + user(userInfo));
    }

    /** A device event (connectDeviceFail, notCompanyProducts) with the watch concerned. */
    public static void setDataCollection(Context context, UserInfo userInfo, int type, String event, Devices device) {
        String dev = device == null ? "none" : device.getName() + " " + device.getMac() + " num=" + device.getDevNum() + " fail=" + device.getFailIndent();
        Logger.i(context, tag, "event type=" + type + " name=" + event + " device=" + dev + user(userInfo));
    }

    private static String user(UserInfo userInfo) {
        return userInfo == null ? "" : " user=" + userInfo.getName();
    }
}

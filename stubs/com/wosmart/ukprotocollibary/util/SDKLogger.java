// Stand-in (simulated watch) for the wosmart SDK's SDKLogger: the SDK's log switch.
package com.wosmart.ukprotocollibary.util;

import android.content.Context;
import android.util.Log;

public class SDKLogger {
    private static Context context;
    private static boolean isOpenLog;
    private static int isVerifyUser;

    public static void setContext(Context context) {
        SDKLogger.context = context.getApplicationContext();
    }

    public static void setIsOpenLog(boolean isOpenLog) {
        SDKLogger.isOpenLog = isOpenLog;
    }

    public static boolean isIsOpenLog() {
        return isOpenLog;
    }

    public static void setIsVerifyUser(int isVerifyUser) {
        SDKLogger.isVerifyUser = isVerifyUser;
    }

    /** The SDK's own trace of the commands it sends, written only while logging is on. */
    public static void i(String message) {
        if (isOpenLog) {
            Log.i("WristbandSDK", message);
        }
    }
}

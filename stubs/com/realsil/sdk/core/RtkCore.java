// Stand-in (simulated watch) for Realtek's RtkCore: the Realtek SDK's start and its log switch.
package com.realsil.sdk.core;

import android.content.Context;
import android.util.Log;

public class RtkCore {
    private static RtkConfigure configure;

    public static void initialize(Context context, RtkConfigure configure) {
        RtkCore.configure = configure;
    }

    /** Logs under the configured tag while printing is on. */
    public static void log(String message) {
        if (configure != null && configure.printLog) {
            Log.i(configure.logTag, message);
        }
    }
}

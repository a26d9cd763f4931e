// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.util;

import android.util.Log;

/** The SDK's log: it writes only while debug is on. */
public final class VPLogger {
    private static final String TAG = "VPOperateManager";
    private static volatile boolean debug = true;

    private VPLogger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }
}

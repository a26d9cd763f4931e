// Stand-in (simulated watch) for Realtek's RtkDfu: the start of the firmware-update part of the Realtek SDK.
package com.realsil.sdk.dfu;

import android.content.Context;

import com.realsil.sdk.core.RtkCore;

public class RtkDfu {
    public static void initialize(Context context, boolean debug) {
        RtkCore.log("dfu initialized, debug " + debug);
    }
}

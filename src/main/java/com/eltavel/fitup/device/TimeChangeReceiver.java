/*
 * Pushes the phone's clock to the watch on each broadcast this receiver gets, but only while
 * DeviceOptManager reports a connected watch.
 */
package com.eltavel.fitup.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.OptListener;
import com.eltavel.fitup.utils.Logger;

/**
 * A change of the phone's time or time zone is passed on to the connected watch.
 */
public class TimeChangeReceiver extends BroadcastReceiver {
    private final String tag = "TimeChangeReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.i(context, tag, "time changed: " + intent.getAction());
        // With no watch connected, the change is dropped and nothing here retries it.
        if (!DeviceOptManager.getInstance(context).isConnected()) {
            return;
        }
        // Success and failure are only logged; a failed sync is not repeated.
        DeviceOptManager.getInstance(context).syncTime(new OptListener() {
            @Override
            public void onSuccess() {
                Logger.i(context, tag, "sync time success");
            }

            @Override
            public void onFail() {
                Logger.i(context, tag, "sync time fail");
            }
        });
    }
}

/*
 * Turns each connectivity broadcast into a network-state number and stores it in the shared
 * NetStatusManager, where other code reads the latest value.
 */
package com.eltavel.fitup.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.NetUtil;

/**
 * Records each change of the network state in NetStatusManager.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private final String tag = "NetBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so the stored state changes only on connectivity
        // broadcasts.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int state = NetUtil.getNetWorkState(context);
            Logger.d(context, tag, "netWorkState=" + state);
            NetStatusManager.getInstance().setNetWorkStatus(state);
        }
    }
}

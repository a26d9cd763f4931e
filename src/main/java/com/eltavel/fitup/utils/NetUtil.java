/*
 * Sorts the active network into one of three codes from its capabilities.
 */
package com.eltavel.fitup.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * The phone's network: 0 none, 1 mobile data, 2 Wi-Fi (other transports count as 1).
 */
public class NetUtil {

    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        Network network = cm.getActiveNetwork();
        // No active network, or one without capabilities, gives 0.
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null) {
            return 0;
        }
        // Wi-Fi is checked first, so a network listing Wi-Fi among several transports returns 2.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 2;
        }
        return 1;
    }
}

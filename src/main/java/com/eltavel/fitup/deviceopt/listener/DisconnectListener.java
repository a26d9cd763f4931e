package com.eltavel.fitup.deviceopt.listener;

/**
 * The watch has been disconnected.
 */
public interface DisconnectListener {
    void onDisconnected();
}

package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of making the watch ring.
 */
public interface FindDeviceListener {
    void onSendSuccess();

    void onSendFail();
}

package com.eltavel.fitup.deviceopt.listener;

/**
 * Whether the watch can start an SpO2 measurement.
 */
public interface CheckSpo2Listener {
    void onSuccess();

    void onFail();

    void onStatus(int status);
}

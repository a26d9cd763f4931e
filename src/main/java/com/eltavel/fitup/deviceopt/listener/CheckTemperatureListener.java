package com.eltavel.fitup.deviceopt.listener;

/**
 * Whether the watch can start a temperature measurement.
 */
public interface CheckTemperatureListener {
    void onSuccess();

    void onFail();

    void onStatus(int status);
}

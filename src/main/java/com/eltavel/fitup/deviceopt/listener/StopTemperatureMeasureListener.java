package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of stopping a temperature measurement.
 */
public interface StopTemperatureMeasureListener {
    void onSuccess();

    void onFail();
}

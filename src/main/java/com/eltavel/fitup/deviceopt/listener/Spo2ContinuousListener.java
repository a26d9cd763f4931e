/*
 * Writes report onSuccess or onFail; onParameter carries the setting as an enabled flag and an
 * interval.
 */
package com.eltavel.fitup.deviceopt.listener;

/**
 * Continuous SpO2 detection setting.
 */
public interface Spo2ContinuousListener {
    void onSuccess();

    void onFail();

    void onParameter(boolean enable, int interval);
}

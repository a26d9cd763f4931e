package com.eltavel.fitup.deviceopt.listener;

/**
 * Battery level and charging state of the watch.
 */
public interface BatteryListener {
    void onBatteryChange(int batteryType, int batteryStatus, int battery);

    void onBatteryChargeState(int status);
}

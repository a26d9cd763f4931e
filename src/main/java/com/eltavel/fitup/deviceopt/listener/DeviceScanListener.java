/*
 * Callbacks for one watch scan; onDeviceFond receives a BleDevice for each watch found.
 */
package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.BleDevice;

/**
 * Scan for watches.
 */
public interface DeviceScanListener {
    void onScanStart();

    void onDeviceFond(BleDevice bleDevice);

    void onScanStop();

    void onScanCancel();
}

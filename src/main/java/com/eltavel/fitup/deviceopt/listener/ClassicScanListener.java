package com.eltavel.fitup.deviceopt.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Scan for classic Bluetooth devices (the earphone).
 */
public interface ClassicScanListener {
    void onScanStart();

    void onDeviceFond(BluetoothDevice device);

    void onScanStop();

    void onScanCancel();
}

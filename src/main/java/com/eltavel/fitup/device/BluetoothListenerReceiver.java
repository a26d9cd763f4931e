package com.eltavel.fitup.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.utils.Logger;

/**
 * Follows the phone's Bluetooth switch: when it goes off the watch link is closed and the screens
 * hear the disconnect; when it comes back on the saved watch is connected again.
 */
public class BluetoothListenerReceiver extends BroadcastReceiver {
    private final String tag = "BluetoothListenerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        Logger.i(context, tag, "bluetooth state=" + state);
        if (state == BluetoothAdapter.STATE_OFF) {
            DeviceOptManager.getInstance(context).bluetoothClose();
        } else if (state == BluetoothAdapter.STATE_ON) {
            Intent connect = new Intent(context, BlueToothConnectService.class);
            connect.putExtra("cmd", "connect");
            context.startService(connect);
        }
    }
}

package com.eltavel.fitup.device;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.SpUtil;

/**
 * Keeps the saved watch connected through DeviceOptManager. The extra "cmd" says what to do:
 * "connect" connects the saved watch while auto-connect is on, Bluetooth is on and the watch is
 * neither connected nor being connected (the screens that listen to the watch hear the outcome);
 * "disconnect" drops the link; "cancelScan" stops a running scan; "removeBind" unbinds the watch.
 * Without a cmd the service only keeps running.
 */
public class BlueToothConnectService extends Service {
    private final String tag = "BlueToothConnectService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String cmd = intent == null ? null : intent.getStringExtra("cmd");
        Logger.i(this, tag, "cmd=" + cmd);
        if ("connect".equals(cmd)) {
            connect();
        } else if ("disconnect".equals(cmd)) {
            DeviceOptManager.getInstance(this).disconnect(null);
        } else if ("cancelScan".equals(cmd)) {
            DeviceOptManager.getInstance(this).stopScan();
        } else if ("removeBind".equals(cmd)) {
            DeviceOptManager.getInstance(this).removeBond();
        }
        return START_STICKY;
    }

    private void connect() {
        String mac = SpUtil.getDeviceMac(this);
        if (TextUtils.isEmpty(mac) || !SpUtil.getAutoConnect(this)) {
            return;
        }
        DeviceOptManager manager = DeviceOptManager.getInstance(this);
        if (manager.isConnected() || DeviceDataManager.getInstance().isConnecting() || !manager.isOpenBt()) {
            Logger.i(this, tag, "no connect: connected=" + manager.isConnected());
            return;
        }
        Devices devices = new Devices(false, SpUtil.getDeviceName(this), mac, SpUtil.getDeviceRssi(this));
        manager.connectDevice(devices, mac, SpUtil.getDevicePwd(this), PhoneSystemUtil.is24Hour(this), null);
    }
}

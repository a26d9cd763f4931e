/*
 * Reads the earphone's Bluetooth address from the watch on open and shows the phone's bond state
 * with it. The state refreshes on each bond-state broadcast for that address. The pair button
 * starts a bond when none exists, or reads the address again while it is missing or invalid.
 * Subclasses change only the title and description through getTitleText and getDescription; the
 * tag is protected so they can rename their log lines.
 */
package com.eltavel.fitup.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.EarAddressListener;
import com.eltavel.fitup.utils.ClsUtils;
import com.eltavel.fitup.utils.Logger;

/**
 * Pairs the watch's earphone (its classic Bluetooth) with the phone by hand, after Home's
 * automatic pairing failed: reads the earphone's address from the watch, bonds with it, or opens
 * the phone's Bluetooth settings.
 */
public class EarPairActivity extends BaseActivity implements View.OnClickListener {

    protected String tag = "EarPairActivity";
    private TextView tv_ear_address, tv_ear_state;
    /**
     * Set only by a successful readAddress; while it is null, getDevice returns null.
     */
    private String address;

    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Broadcasts for other devices are ignored. The comparison ignores case, in line with
            // getDevice upper-casing the address.
            if (device != null && device.getAddress().equalsIgnoreCase(address)) {
                showState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ear_pair);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        ((TextView) findViewById(R.id.tv_ear_des)).setText(getDescription());
        tv_ear_address = findViewById(R.id.tv_ear_address);
        tv_ear_state = findViewById(R.id.tv_ear_state);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.btn_ear_pair).setOnClickListener(this);
        findViewById(R.id.btn_ear_setting).setOnClickListener(this);
        // Registered before the address read starts and unregistered in onDestroy, so bond changes
        // update the text for the screen's whole life.
        registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        readAddress();
    }

    protected int getTitleText() {
        return R.string.app_home_ear_title;
    }

    protected int getDescription() {
        return R.string.app_home_ear_des;
    }

    private void readAddress() {
        DeviceOptManager.getInstance(this).readEarAddress(new EarAddressListener() {
            @Override
            public void onSuccess(String address, int type, int state) {
                Logger.i(EarPairActivity.this, tag, "ear address " + address + " state=" + state);
                EarPairActivity.this.address = address;
                tv_ear_address.setText(address);
                showState();
            }

            @Override
            public void onFail() {
                Logger.i(EarPairActivity.this, tag, "ear address fail");
                // A failed read leaves address unchanged, so if it is still null, the next pair
                // tap tries the read again.
                tv_ear_state.setText(R.string.app_home_ear_no_address);
            }
        });
    }

    private BluetoothDevice getDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The address is upper-cased because checkBluetoothAddress accepts only upper-case hex
        // digits; an unknown or malformed address gives null.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            return null;
        }
        return adapter.getRemoteDevice(address.toUpperCase());
    }

    private void showState() {
        BluetoothDevice device = getDevice();
        if (device == null) {
            return;
        }
        int state = device.getBondState();
        // Bonded shows as paired, bonding as connecting, and any other state as not paired.
        tv_ear_state.setText(state == BluetoothDevice.BOND_BONDED ? R.string.app_has_pair
                : state == BluetoothDevice.BOND_BONDING ? R.string.app_connecting : R.string.app_no_pair);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            finish();
        } else if (id == R.id.btn_ear_pair) {
            BluetoothDevice device = getDevice();
            if (device == null) {
                readAddress();
                return;
            }
            // A bond is started only from BOND_NONE; while bonding or bonded, the tap just
            // refreshes the text. createBond's result is only logged, and any exception it throws
            // is printed and swallowed.
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                try {
                    boolean started = ClsUtils.createBond(device.getClass(), device);
                    Logger.i(this, tag, "createBond " + started);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showState();
        } else if (id == R.id.btn_ear_setting) {
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(bondReceiver);
        super.onDestroy();
    }
}

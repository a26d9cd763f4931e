package com.eltavel.fitup.device.activity;

import com.eltavel.fitup.common.BaseActivity;

/**
 * The saved watches as a screen of their own. Nothing opens it (the device tab shows the list);
 * DeviceScanActivity1 closes it through instance after a pairing.
 */
public class DeviceListActivity extends BaseActivity {
    public static DeviceListActivity instance = null;
}

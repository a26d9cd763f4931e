package com.eltavel.fitup.device.oad.service;

import android.app.Activity;

import com.eltavel.fitup.device.activity.UpgradeActivity;

import vpno.nordicsemi.android.dfu.DfuBaseService;

/**
 * Sends a firmware package to a VEP watch in OAD mode (started by UpgradeActivity through
 * DfuServiceInitiator); its notification leads back to the upgrade screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return UpgradeActivity.class;
    }
}

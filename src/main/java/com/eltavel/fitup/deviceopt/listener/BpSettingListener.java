package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.PrivateBpSetting;

/**
 * Private blood-pressure setting read from or written to the watch.
 */
public interface BpSettingListener {
    void onBpSetting(PrivateBpSetting setting);
}

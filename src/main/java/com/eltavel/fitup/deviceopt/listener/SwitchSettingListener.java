package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.SwitchSetting;

/**
 * Switch settings written to the watch.
 */
public interface SwitchSettingListener {
    void onSwitchSetting(SwitchSetting switchSetting);
}

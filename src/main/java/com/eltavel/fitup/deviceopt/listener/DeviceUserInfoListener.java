package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.DeviceUserInfo;

/**
 * Result of writing the user profile to the watch.
 */
public interface DeviceUserInfoListener {
    void onDeviceUserInfo(DeviceUserInfo deviceUserInfo);
}

package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;

/**
 * Connection events of the watch and what it reports after login.
 */
public interface ConnectListener {
    void onConnectSuccess();

    void onConnectFail();

    void onDisconnect();

    void onBindError();

    void onPwd(PwdInfo pwdInfo);

    void onDeviceFunction(DeviceFunction function);

    void onSocial(SocialMsg socialMsg);

    void onSwitchSetting(SwitchSetting switchSetting);

    void onChipType(int chipType);

    /**
     * Bond events: only the pairing screens act on them.
     */
    default void onBondDeviceConfirm() {
    }

    default void onBondDeviceFail() {
    }

    default void onBondDeviceTimeout() {
    }
}

package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;

/**
 * What the watch reports after it has connected and logged in.
 */
public interface ConnectBackListener {
    void onPwd(PwdInfo pwdInfo);

    void onDeviceFunction(DeviceFunction function);

    void onSocial(SocialMsg socialMsg);

    void onSwitchSetting(SwitchSetting switchSetting);

    void onChipType(int chipType);
}

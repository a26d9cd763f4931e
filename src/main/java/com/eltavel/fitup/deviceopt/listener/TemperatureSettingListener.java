package com.eltavel.fitup.deviceopt.listener;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;

/**
 * Temperature settings read from or written to the watch.
 */
public interface TemperatureSettingListener {
    void onSuccess();

    void onFail();

    void onSetting(ApplicationLayerTemperatureControlPacket packet);
}

package com.eltavel.fitup.deviceopt.listener;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySleepPacket;

/**
 * Today's sleep as stored on the watch.
 */
public interface TodaySleepListener {
    void onSuccess();

    void onFail();

    void onResult(ApplicationLayerTodaySleepPacket packet);
}

package com.eltavel.fitup.deviceopt.listener;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;

/**
 * Which measurements are running on the watch.
 */
public interface ReadHealthListener {
    void onSendSuccess();

    void onSendFail();

    void onReadHealthData(ApplicationLayerReadHealthPacket packet);
}

/*
 * The two onTestSpo2 overloads take the veepoo Spo2hData or the wosmart
 * ApplicationLayerSpo2Packet, from the two protocol libraries; stopping reports success or
 * failure.
 */
package com.eltavel.fitup.deviceopt.listener;

import com.veepoo.protocol.model.datas.Spo2hData;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;

/**
 * SpO2 measurement on the watch.
 */
public interface TestSpo2Listener {
    void onTestSpo2(Spo2hData spo2hData);

    void onTestSpo2(ApplicationLayerSpo2Packet spo2Packet);

    void onStopSuccess();

    void onStopFail();
}

package com.eltavel.fitup.health.listener;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEcgToDevicePacket;

/**
 * ECG data the watch asks the phone for.
 */
public interface EcgToDeviceListener {
    void onEcgToDevice(ApplicationLayerEcgToDevicePacket packet);
}

package com.eltavel.fitup.deviceopt.listener;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;

/**
 * Result of reading or writing the blood-pressure control settings.
 */
public interface BpControlListener {
    void onSuccess(ApplicationLayerBp2ControlPacket packet);

    void onFail();
}

package com.eltavel.fitup.deviceopt.listener;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpItemPacket;

/**
 * Heart rate during a workout tracked on the phone.
 */
public interface SportRateListener {
    void onResult(boolean isSuccess);

    void onNotResponse();

    void onStart();

    void onStop();

    void onBusy();

    void onNormal();

    void onRateValue(ApplicationLayerHrpItemPacket hrpItemPacket);
}

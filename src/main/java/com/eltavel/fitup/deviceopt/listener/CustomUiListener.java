package com.eltavel.fitup.deviceopt.listener;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerCustomUiPacket;

/**
 * Custom watch face read from or written to the watch.
 */
public interface CustomUiListener {
    void onSuccess(ApplicationLayerCustomUiPacket packet);

    void onFail();
}

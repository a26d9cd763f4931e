package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.WearDetect;

/**
 * Result of the wear-detection setting.
 */
public interface WearDetectListener {
    void onWearDetect(WearDetect wearDetect);
}

package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.HrDetect;

/**
 * Continuous heart-rate detection setting; onSuccess may carry null after a write.
 */
public interface HrDetectListener {
    void onSuccess(HrDetect hrDetect);

    void onFail();
}

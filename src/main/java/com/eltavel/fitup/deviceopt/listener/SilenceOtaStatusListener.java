package com.eltavel.fitup.deviceopt.listener;

/**
 * State of the watch's silent firmware upgrade.
 */
public interface SilenceOtaStatusListener {
    void onSuccess(int status);

    void onFail();
}

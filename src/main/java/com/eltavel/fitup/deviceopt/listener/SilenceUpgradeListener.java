package com.eltavel.fitup.deviceopt.listener;

/**
 * Silent upgrade mode read from or set on the watch.
 */
public interface SilenceUpgradeListener {
    void onSuccess(int mode);

    void onFail();
}

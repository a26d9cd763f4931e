package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of sending the computed sleep back to the watch.
 */
public interface SleepAdjustListener {
    void onSendSuccess();

    void onSendFail();
}

package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of asking the watch to enter firmware-upgrade mode.
 */
public interface DfuListener {
    void enterDfuSuccess();

    void enterDfuFail();
}

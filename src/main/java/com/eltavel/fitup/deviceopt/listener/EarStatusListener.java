package com.eltavel.fitup.deviceopt.listener;

/**
 * Bind and pair state of the earphone.
 */
public interface EarStatusListener {
    void onEarStatus(int bindState, int pairState);
}

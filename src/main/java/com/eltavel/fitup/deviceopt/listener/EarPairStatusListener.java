package com.eltavel.fitup.deviceopt.listener;

/**
 * Pairing state of the earphone changes.
 */
public interface EarPairStatusListener {
    void onStatusChange(int status);
}

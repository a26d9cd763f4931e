package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of sending the phone's music state to the watch.
 */
public interface MusicStatusListener {
    void onSuccess();

    void onFail();
}

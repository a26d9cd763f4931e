package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of a plain write to the watch.
 */
public interface OptListener {
    void onSuccess();

    void onFail();
}

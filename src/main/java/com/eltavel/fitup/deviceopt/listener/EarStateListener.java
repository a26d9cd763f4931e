package com.eltavel.fitup.deviceopt.listener;

/**
 * State of the earphone.
 */
public interface EarStateListener {
    void onSuccess(int state);

    void onFail();
}

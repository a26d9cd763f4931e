package com.eltavel.fitup.deviceopt.listener;

/**
 * Custom status read from or written to the watch.
 */
public interface CusStatusListener {
    void onSuccess();

    void onFail();

    void onStatus(int status);
}

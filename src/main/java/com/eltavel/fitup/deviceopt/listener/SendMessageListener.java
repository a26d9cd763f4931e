package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of pushing a message to the watch.
 */
public interface SendMessageListener {
    void onSendSuccess();

    void onSendFail();
}

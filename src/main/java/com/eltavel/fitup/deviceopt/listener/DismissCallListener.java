package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of telling the watch that a call has ended.
 */
public interface DismissCallListener {
    void onDismissSuccess();

    void onDismissFail();
}

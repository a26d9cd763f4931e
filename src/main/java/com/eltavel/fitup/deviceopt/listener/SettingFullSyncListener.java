package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of asking the watch for a full data sync.
 */
public interface SettingFullSyncListener {
    void onSuccess();

    void onFail();
}

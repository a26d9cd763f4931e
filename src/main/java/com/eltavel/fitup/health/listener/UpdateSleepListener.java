package com.eltavel.fitup.health.listener;

/**
 * The home page has refreshed today's sleep data (date yyyy-MM-dd), or the refresh failed.
 */
public interface UpdateSleepListener {
    void onUpdateSleep(String date, boolean hasData);

    void onUpdateSleepFail();
}

package com.eltavel.fitup.health.listener;

/**
 * The home page has refreshed today's SpO2 data (date yyyy-MM-dd), or the refresh failed.
 */
public interface UpdateSpo2Listener {
    void onUpdateSpo2(String date);

    void onUpdateSpo2Fail();
}

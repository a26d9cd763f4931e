package com.eltavel.fitup.health.listener;

/**
 * The home page has refreshed today's temperature data (date yyyy-MM-dd), or the refresh failed.
 */
public interface UpdateTempListener {
    void onUpdateTemp(String date);

    void onUpdateTempFail();
}

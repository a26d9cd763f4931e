package com.eltavel.fitup.health.listener;

/**
 * The home page has refreshed today's heart rate data (date yyyy-MM-dd), or the refresh failed.
 */
public interface UpdateRateListener {
    void onUpdateRate(String date);

    void onUpdateRateFail();
}

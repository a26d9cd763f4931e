package com.eltavel.fitup.health.listener;

/**
 * The home page has refreshed today's HRV data (date yyyy-MM-dd), or the refresh failed.
 */
public interface UpdateHrvListener {
    void onUpdateHrv(String date);

    void onUpdateHrvFail();
}

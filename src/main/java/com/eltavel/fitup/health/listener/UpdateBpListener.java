package com.eltavel.fitup.health.listener;

/**
 * The home page has refreshed today's blood pressure data (date yyyy-MM-dd), or the refresh failed.
 */
public interface UpdateBpListener {
    void onUpdateBp(String date);

    void onUpdateBpFail();
}

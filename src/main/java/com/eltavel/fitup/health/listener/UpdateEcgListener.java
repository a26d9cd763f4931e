package com.eltavel.fitup.health.listener;

/**
 * The home page has refreshed today's ECG data (date yyyy-MM-dd), or the refresh failed.
 */
public interface UpdateEcgListener {
    void onUpdateEcg(String date);

    void onUpdateEcgFail();
}

package com.eltavel.fitup.health.listener;

/**
 * The home page has refreshed today's steps, distance and calories (date yyyy-MM-dd), or the
 * refresh failed.
 */
public interface UpdateStepListener {
    void onUpdateStep(String date, int step, float distance, float calorie);

    void onUpdateStepFail();
}

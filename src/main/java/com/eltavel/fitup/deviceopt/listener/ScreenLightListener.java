package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.ScreenLight;

/**
 * Screen brightness read from or written to the watch.
 */
public interface ScreenLightListener {
    void onScreenLight(ScreenLight screenLight);
}

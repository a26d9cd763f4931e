package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.ScreenLightTime;

/**
 * Screen-on time read from or written to the watch.
 */
public interface ScreenLightTimeListener {
    void onScreenLightTime(ScreenLightTime screenLightTime);
}

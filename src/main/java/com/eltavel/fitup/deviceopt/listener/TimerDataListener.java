package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.TimerData;

/**
 * Countdown timer read from or written to the watch.
 */
public interface TimerDataListener {
    void onTimerDataChanged(TimerData timerData);
}

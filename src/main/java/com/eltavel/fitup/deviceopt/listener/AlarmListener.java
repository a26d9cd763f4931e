package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.Alarm;

/**
 * Alarms read from or written to the watch.
 */
public interface AlarmListener {
    void onAlarm(Alarm alarm);
}

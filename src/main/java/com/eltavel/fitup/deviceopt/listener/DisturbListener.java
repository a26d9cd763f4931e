package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.Disturb;

/**
 * Do-not-disturb setting read from or written to the watch.
 */
public interface DisturbListener {
    void onDisturb(Disturb disturb);
}

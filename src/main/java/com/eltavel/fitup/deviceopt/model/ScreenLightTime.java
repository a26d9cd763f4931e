/*
 * Holds the screen-on duration with its bounds and the imported status enum. duration is never
 * checked against minDuration or maxDuration, so a value outside them is kept as set. A new
 * instance has every int at 0 and a null status.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EScreenLightTime;

/**
 * How long the screen stays lit, in seconds, with its allowed range.
 */
public class ScreenLightTime {
    private EScreenLightTime status;
    private int duration;
    private int minDuration;
    private int maxDuration;

    public EScreenLightTime getStatus() {
        return status;
    }

    public void setStatus(EScreenLightTime status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }
}

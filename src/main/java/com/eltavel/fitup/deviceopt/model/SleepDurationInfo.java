package com.eltavel.fitup.deviceopt.model;

/**
 * One sleep segment: type (2 light, 3 deep, 4 awake) and its length in minutes.
 */
public class SleepDurationInfo {
    private int type;
    private int duration;

    public SleepDurationInfo(int type, int duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }
}

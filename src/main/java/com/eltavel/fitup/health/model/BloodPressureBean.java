/*
 * A mutable holder with no logic: a time in milliseconds and two int pressures, all zero until
 * set. BpStatisticsBean extends it and reuses these fields unchanged.
 */
package com.eltavel.fitup.health.model;

/**
 * One blood-pressure reading.
 */
public class BloodPressureBean {

    private long t; //毫秒
    private int highPressure;
    private int lowPressure;

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }
}

/*
 * Mutable holder for one span's SpO2 bounds. Values are stored unchecked, so maxValue may be below
 * minValue, and an unset field reads as 0, the same as a zero reading.
 */
package com.eltavel.fitup.health.model;

/**
 * SpO2 range of one span of a day.
 */
public class Spo2StatisticsBean {

    private long t; //毫秒
    private int maxValue;
    private int minValue;

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }
}

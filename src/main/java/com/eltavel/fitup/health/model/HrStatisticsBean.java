/*
 * Mutable holder for one span's heart-rate summary. Setters store values as given, so nothing
 * enforces min <= avgHr <= max, and an unset field reads as 0.
 */
package com.eltavel.fitup.health.model;

/**
 * Heart rate of one span of a day.
 */
public class HrStatisticsBean {

    private long t; //毫秒
    private int avgHr;
    private int max;
    private int min;

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}

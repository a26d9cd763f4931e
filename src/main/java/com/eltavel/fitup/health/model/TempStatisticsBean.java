package com.eltavel.fitup.health.model;

/**
 * Average body temperature of one span of a day.
 */
public class TempStatisticsBean {

    private long t; //毫秒
    private float avgTemp; //摄氏度

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public float getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(float avgTemp) {
        this.avgTemp = avgTemp;
    }
}

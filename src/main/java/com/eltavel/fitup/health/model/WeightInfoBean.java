/*
 * Mutable holder for one entry. t is in seconds while most model beans here use milliseconds, so
 * multiply or divide by 1000 when mixing them; datestr is not derived from t.
 */
package com.eltavel.fitup.health.model;

/**
 * One weight entry.
 */
public class WeightInfoBean {

    private float weight; //kg
    private String datestr;
    private long t; //秒

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}

package com.eltavel.fitup.health.model;

/**
 * Steps and kcal of one span of a day, for the step chart.
 */
public class SportStepBean {

    private long t; //毫秒
    private int step;
    private float calcValue; //kcal

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getCalcValue() {
        return calcValue;
    }

    public void setCalcValue(float calcValue) {
        this.calcValue = calcValue;
    }
}

/*
 * Holds one temperature sample with a wear flag and an adjust flag as a mutable bean. The float is
 * stored exactly as set, with no unit conversion or range check, and a new object reads 0.0 and
 * false until its setters run.
 */
package com.eltavel.fitup.deviceopt.model;

/**
 * A live temperature value from the watch.
 */
public class TemperatureData {
    private float temperature;
    private boolean wearStatus;
    private boolean adjustStatus;

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public boolean isWearStatus() {
        return wearStatus;
    }

    public void setWearStatus(boolean wearStatus) {
        this.wearStatus = wearStatus;
    }

    public boolean isAdjustStatus() {
        return adjustStatus;
    }

    public void setAdjustStatus(boolean adjustStatus) {
        this.adjustStatus = adjustStatus;
    }
}

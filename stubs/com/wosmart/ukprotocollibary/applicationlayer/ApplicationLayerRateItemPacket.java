// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerRateItemPacket: one reading of a history list, heart rate or temperature (year counted from 2000).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerRateItemPacket {
    private int year;
    private int month;
    private int day;
    private int minutes;
    private int value;
    private float temperature;
    private float tempOriginValue;
    private boolean wearStatus;
    private boolean adjustStatus;
    private boolean animationStatus;

    public ApplicationLayerRateItemPacket(int year, int month, int day, int minutes, int value) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.minutes = minutes;
        this.value = value;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getValue() {
        return value;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getTempOriginValue() {
        return tempOriginValue;
    }

    public void setTempOriginValue(float tempOriginValue) {
        this.tempOriginValue = tempOriginValue;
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

    public boolean isAnimationStatus() {
        return animationStatus;
    }

    public void setAnimationStatus(boolean animationStatus) {
        this.animationStatus = animationStatus;
    }

    @Override
    public String toString() {
        return "ApplicationLayerRateItemPacket{year=" + year + ", month=" + month + ", day=" + day + ", minutes=" + minutes + ", value=" + value + ", temperature=" + temperature + "}";
    }
}

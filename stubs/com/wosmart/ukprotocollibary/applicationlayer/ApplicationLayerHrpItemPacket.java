// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerHrpItemPacket: one heart-rate or temperature reading (minute of the day).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerHrpItemPacket {
    private int minutes;
    private int value;
    private float temperature;
    private float tempOriginValue;
    private boolean wearStatus;
    private boolean adjustStatus;
    private boolean animationStatus;

    public ApplicationLayerHrpItemPacket() {
    }

    public ApplicationLayerHrpItemPacket(int minutes, int value) {
        this.minutes = minutes;
        this.value = value;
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
        return "ApplicationLayerHrpItemPacket{minutes=" + minutes + ", value=" + value + ", temperature=" + temperature + ", animationStatus=" + animationStatus + "}";
    }
}

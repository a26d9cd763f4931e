// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerSleepItemPacket: one sleep state change (minute of the day; 1 light, 2 deep, 3 awake).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerSleepItemPacket {
    private int minutes;
    private int mode;

    public ApplicationLayerSleepItemPacket(int minutes, int mode) {
        this.minutes = minutes;
        this.mode = mode;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "ApplicationLayerSleepItemPacket{minutes=" + minutes + ", mode=" + mode + "}";
    }
}

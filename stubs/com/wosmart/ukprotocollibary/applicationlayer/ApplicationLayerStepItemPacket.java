// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerStepItemPacket: the steps of one quarter hour (offset 0-95; distance in m, calories in cal).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerStepItemPacket {
    private int offset;
    private int stepCount;
    private int distance;
    private int calory;

    public ApplicationLayerStepItemPacket(int offset, int stepCount, int distance, int calory) {
        this.offset = offset;
        this.stepCount = stepCount;
        this.distance = distance;
        this.calory = calory;
    }

    public int getOffset() {
        return offset;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalory() {
        return calory;
    }

    @Override
    public String toString() {
        return "ApplicationLayerStepItemPacket{offset=" + offset + ", stepCount=" + stepCount + ", distance=" + distance + ", calory=" + calory + "}";
    }
}

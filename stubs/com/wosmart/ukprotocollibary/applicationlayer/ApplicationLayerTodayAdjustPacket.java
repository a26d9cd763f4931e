// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerTodayAdjustPacket: today's totals (distance in m, calories in cal).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerTodayAdjustPacket {
    private int stepCount;
    private int distanceCount;
    private int caloryCount;

    public ApplicationLayerTodayAdjustPacket(int stepCount, int distanceCount, int caloryCount) {
        this.stepCount = stepCount;
        this.distanceCount = distanceCount;
        this.caloryCount = caloryCount;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getDistanceCount() {
        return distanceCount;
    }

    public int getCaloryCount() {
        return caloryCount;
    }

    @Override
    public String toString() {
        return "ApplicationLayerTodayAdjustPacket{stepCount=" + stepCount + ", distanceCount=" + distanceCount + ", caloryCount=" + caloryCount + "}";
    }
}

// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerTodaySumSportPacket: the end of a history sync with today's totals (distance in m, calories in cal).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerTodaySumSportPacket {
    private int stepCount;
    private int distance;
    private int calory;

    public ApplicationLayerTodaySumSportPacket(int stepCount, int distance, int calory) {
        this.stepCount = stepCount;
        this.distance = distance;
        this.calory = calory;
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
}

// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

/** One minute of a workout: heart rate, steps, distance (km) and calories (kcal); crc names its workout. */
public class SportModelOriginItemData {
    private final int crc;
    private final TimeData time;
    private final int rateValue;
    private final int stepValue;
    private final double disValue;
    private final double calValue;

    public SportModelOriginItemData(int crc, TimeData time, int rateValue, int stepValue, double disValue, double calValue) {
        this.crc = crc;
        this.time = time;
        this.rateValue = rateValue;
        this.stepValue = stepValue;
        this.disValue = disValue;
        this.calValue = calValue;
    }

    public int getCrc() {
        return crc;
    }

    public TimeData getTime() {
        return time;
    }

    public int getRateValue() {
        return rateValue;
    }

    public int getStepValue() {
        return stepValue;
    }

    public double getDisValue() {
        return disValue;
    }

    public double getCalValue() {
        return calValue;
    }

    @Override
    public String toString() {
        return "SportModelOriginItemData{crc=" + crc + ", time=" + time + ", rate=" + rateValue + ", step=" + stepValue
                + ", dis=" + disValue + ", cal=" + calValue + "}";
    }
}

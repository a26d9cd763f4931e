// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

/** Activity of a half hour: sport value, steps, distance (km) and calories (kcal). */
public class HalfHourSportData {
    private final TimeData time;
    private final int sportValue;
    private final int stepValue;
    private final double disValue;
    private final double calValue;

    public HalfHourSportData(TimeData time, int sportValue, int stepValue, double disValue, double calValue) {
        this.time = time;
        this.sportValue = sportValue;
        this.stepValue = stepValue;
        this.disValue = disValue;
        this.calValue = calValue;
    }

    public TimeData getTime() {
        return time;
    }

    public int getSportValue() {
        return sportValue;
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
        return "HalfHourSportData{time=" + time + ", sport=" + sportValue + ", step=" + stepValue + ", dis=" + disValue
                + ", cal=" + calValue + "}";
    }
}

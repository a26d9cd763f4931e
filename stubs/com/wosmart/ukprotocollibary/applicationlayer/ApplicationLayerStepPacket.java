// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerStepPacket: step quarters of one day (year counted from 2000).
package com.wosmart.ukprotocollibary.applicationlayer;

import java.util.List;

public class ApplicationLayerStepPacket {
    private int year;
    private int month;
    private int day;
    private List<ApplicationLayerStepItemPacket> stepsItems;

    public ApplicationLayerStepPacket(int year, int month, int day, List<ApplicationLayerStepItemPacket> stepsItems) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.stepsItems = stepsItems;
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

    public List<ApplicationLayerStepItemPacket> getStepsItems() {
        return stepsItems;
    }
}

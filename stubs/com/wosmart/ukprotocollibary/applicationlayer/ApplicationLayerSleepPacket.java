// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerSleepPacket: sleep state changes of one day (year counted from 2000).
package com.wosmart.ukprotocollibary.applicationlayer;

import java.util.List;

public class ApplicationLayerSleepPacket {
    private int year;
    private int month;
    private int day;
    private List<ApplicationLayerSleepItemPacket> sleepItems;

    public ApplicationLayerSleepPacket(int year, int month, int day, List<ApplicationLayerSleepItemPacket> sleepItems) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.sleepItems = sleepItems;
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

    public List<ApplicationLayerSleepItemPacket> getSleepItems() {
        return sleepItems;
    }
}

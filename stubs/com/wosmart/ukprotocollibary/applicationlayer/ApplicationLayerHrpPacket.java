// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerHrpPacket: heart-rate or temperature readings of one day (year counted from 2000).
package com.wosmart.ukprotocollibary.applicationlayer;

import java.util.List;

public class ApplicationLayerHrpPacket {
    private int year;
    private int month;
    private int day;
    private List<ApplicationLayerHrpItemPacket> hrpItems;

    public ApplicationLayerHrpPacket(int year, int month, int day, List<ApplicationLayerHrpItemPacket> hrpItems) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hrpItems = hrpItems;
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

    public List<ApplicationLayerHrpItemPacket> getHrpItems() {
        return hrpItems;
    }
}

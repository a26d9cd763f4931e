// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerBpPacket: measured blood pressures of one day (year counted from 2000).
package com.wosmart.ukprotocollibary.applicationlayer;

import java.util.List;

public class ApplicationLayerBpPacket {
    private int year;
    private int month;
    private int day;
    private List<ApplicationLayerBpItemPacket> bpItems;

    public ApplicationLayerBpPacket(int year, int month, int day, List<ApplicationLayerBpItemPacket> bpItems) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.bpItems = bpItems;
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

    public List<ApplicationLayerBpItemPacket> getBpItems() {
        return bpItems;
    }

    @Override
    public String toString() {
        return "ApplicationLayerBpPacket{year=" + year + ", month=" + month + ", day=" + day + ", bpItems=" + bpItems + "}";
    }
}

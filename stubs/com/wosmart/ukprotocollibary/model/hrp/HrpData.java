// Stand-in (simulated watch) for the wosmart SDK's HrpData: one heart-rate reading as the SDK stores it on the phone (full year, minute of the day).
package com.wosmart.ukprotocollibary.model.hrp;

public class HrpData {
    private int year;
    private int month;
    private int day;
    private int minutes;
    private int value;

    public HrpData(int year, int month, int day, int minutes, int value) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.minutes = minutes;
        this.value = value;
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

    public int getMinutes() {
        return minutes;
    }

    public int getValue() {
        return value;
    }
}

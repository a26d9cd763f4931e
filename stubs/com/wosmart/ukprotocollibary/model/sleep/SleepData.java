// Stand-in (simulated watch), part of the wosmart SDK stand-in: SleepData, one sleep state change as the SDK stores it on the phone (full year, minute of the day; 1 light, 2 deep, 3 awake).
package com.wosmart.ukprotocollibary.model.sleep;

public class SleepData {
    private int year;
    private int month;
    private int day;
    private int minutes;
    private int mode;

    public SleepData(int year, int month, int day, int minutes, int mode) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.minutes = minutes;
        this.mode = mode;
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

    public int getMode() {
        return mode;
    }
}

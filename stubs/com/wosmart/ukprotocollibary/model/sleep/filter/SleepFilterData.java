// Stand-in (simulated watch) for the wosmart SDK's SleepFilterData: one sleep state change of a night (full year, minute of its day, minute on the night's axis from 00:00 of the day before; 1 light, 2 deep, 3 awake).
package com.wosmart.ukprotocollibary.model.sleep.filter;

public class SleepFilterData {
    private int year;
    private int month;
    private int day;
    private int minutes;
    private int minutesAxes;
    private int mode;

    public SleepFilterData(int year, int month, int day, int minutes, int minutesAxes, int mode) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.minutes = minutes;
        this.minutesAxes = minutesAxes;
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

    public int getMinutesAxes() {
        return minutesAxes;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "SleepFilterData{year=" + year + ", month=" + month + ", day=" + day + ", minutes=" + minutes + ", minutesAxes=" + minutesAxes + ", mode=" + mode + "}";
    }
}

// Stand-in (simulated watch) for the wosmart SDK's SportData: one quarter hour of steps as the SDK stores it on the phone (full year; distance in m, calories in cal).
package com.wosmart.ukprotocollibary.model.sport;

public class SportData {
    private int year;
    private int month;
    private int day;
    private int offset;
    private int stepCount;
    private int distance;
    private int calory;

    public SportData(int year, int month, int day, int offset, int stepCount, int distance, int calory) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.offset = offset;
        this.stepCount = stepCount;
        this.distance = distance;
        this.calory = calory;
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

    public int getOffset() {
        return offset;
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

    @Override
    public String toString() {
        return "SportData{year=" + year + ", month=" + month + ", day=" + day + ", offset=" + offset + ", stepCount=" + stepCount + ", distance=" + distance + ", calory=" + calory + "}";
    }
}

// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

/** A point in time as the watch reports it (month 1-12). */
public class TimeData {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public TimeData(int year, int month, int day, int hour, int minute) {
        this(year, month, day, hour, minute, 0);
    }

    public TimeData(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** The number with at least two digits, e.g. 7 gives "07". */
    public static String getTwoStr(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    @Override
    public String toString() {
        return year + "-" + getTwoStr(month) + "-" + getTwoStr(day) + " " + getTwoStr(hour) + ":" + getTwoStr(minute) + ":" + getTwoStr(second);
    }
}

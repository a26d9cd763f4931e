/*
 * Holds the figures of one sleep record as a mutable bean. Each field has a plain getter and
 * setter with no checks, and toString prints every field in declaration order for logging. Nothing
 * is computed here: the totals, the quality and both line strings are stored exactly as a caller
 * sets them.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.datas.TimeData;

/**
 * One night of sleep read from the watch: times, totals in minutes, quality and the segment
 * list as JSON (oneSleLine).
 */
public class Sleep {
    private String date;
    private int cali_flag;
    /**
     * The setter keeps the given TimeData object itself, not a copy, so later changes to that
     * object show through getSleepDown. The same holds for sleepUp.
     */
    private TimeData sleepDown;
    private TimeData sleepUp;
    /**
     * The three minute totals and wakeCount are independent ints with no check between them;
     * nothing requires deepSleepTime plus lowSleepTime to equal allSleepTime.
     */
    private int allSleepTime;
    private int deepSleepTime;
    private int lowSleepTime;
    private int wakeCount;
    private int sleepQulity;
    private String sleepLine;
    /**
     * Both line strings are held verbatim with no parsing or JSON check here, so a malformed value
     * is noticed only by whatever reads it.
     */
    private String oneSleLine;
    private int span;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCali_flag() {
        return cali_flag;
    }

    public void setCali_flag(int cali_flag) {
        this.cali_flag = cali_flag;
    }

    public TimeData getSleepDown() {
        return sleepDown;
    }

    public void setSleepDown(TimeData sleepDown) {
        this.sleepDown = sleepDown;
    }

    public TimeData getSleepUp() {
        return sleepUp;
    }

    public void setSleepUp(TimeData sleepUp) {
        this.sleepUp = sleepUp;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public void setAllSleepTime(int allSleepTime) {
        this.allSleepTime = allSleepTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public void setLowSleepTime(int lowSleepTime) {
        this.lowSleepTime = lowSleepTime;
    }

    public int getWakeCount() {
        return wakeCount;
    }

    public void setWakeCount(int wakeCount) {
        this.wakeCount = wakeCount;
    }

    public int getSleepQulity() {
        return sleepQulity;
    }

    public void setSleepQulity(int sleepQulity) {
        this.sleepQulity = sleepQulity;
    }

    public String getSleepLine() {
        return sleepLine;
    }

    public void setSleepLine(String sleepLine) {
        this.sleepLine = sleepLine;
    }

    public String getOneSleLine() {
        return oneSleLine;
    }

    public void setOneSleLine(String oneSleLine) {
        this.oneSleLine = oneSleLine;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    @Override
    public String toString() {
        // Strings and TimeData are concatenated through their own toString, so unset ones print as
        // null and a long segment string makes the whole output long.
        return "Sleep{" + "date=" + date
                + ", cali_flag=" + cali_flag
                + ", sleepDown=" + sleepDown
                + ", sleepUp=" + sleepUp
                + ", allSleepTime=" + allSleepTime
                + ", deepSleepTime=" + deepSleepTime
                + ", lowSleepTime=" + lowSleepTime
                + ", wakeCount=" + wakeCount
                + ", sleepQulity=" + sleepQulity
                + ", sleepLine=" + sleepLine
                + ", oneSleLine=" + oneSleLine
                + ", span=" + span + "}";
    }
}

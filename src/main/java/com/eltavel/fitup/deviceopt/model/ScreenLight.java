/*
 * Carries a brightness setting: a start and end time, a level for inside that window and another
 * for outside it, and the allowed range and step. The six-argument constructor fills only the
 * window and the two levels. After it runs, status stays null and minLevel, maxLevel, auto and
 * step stay 0 until set. Nothing clamps level or otherLeverl to the range minLevel to maxLevel.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EScreenLight;

/**
 * Screen brightness: a level for the night window (start to end time) and one for the rest
 * of the day, with the allowed range.
 */
public class ScreenLight {
    private EScreenLight status;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int level;
    private int otherLeverl;
    private int minLevel;
    private int maxLevel;
    /**
     * Stored as an int rather than a boolean, and this class gives it no meaning beyond the value
     * set.
     */
    private int auto;
    /**
     * Kept as given; nothing in this class uses it to round or check level.
     */
    private int step;

    /**
     * Leaves every field at null or 0, for callers that fill the object through setters.
     */
    public ScreenLight() {
    }

    /**
     * For example, new ScreenLight(22, 0, 7, 0, 2, 5) stores a 22:00 to 07:00 window with level 2
     * and otherLeverl 5. Nothing checks the hours, the minutes or the order of start and end.
     */
    public ScreenLight(int startHour, int startMinute, int endHour, int endMinute, int level, int otherLeverl) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.level = level;
        this.otherLeverl = otherLeverl;
    }

    public EScreenLight getStatus() {
        return status;
    }

    public void setStatus(EScreenLight status) {
        this.status = status;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOtherLeverl() {
        return otherLeverl;
    }

    public void setOtherLeverl(int otherLeverl) {
        this.otherLeverl = otherLeverl;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}

/*
 * Carries a do-not-disturb state as independent fields. Nothing checks that hours and minutes are
 * in range or that the window ends after it starts, so a window such as 22:00 to 07:00 is stored
 * as given.
 */
package com.eltavel.fitup.deviceopt.model;

/**
 * Do-not-disturb setting: on/off and the time window.
 */
public class Disturb {
    /**
     * Null until set. A new instance has every boolean false and every time field 0, which is a
     * 00:00 to 00:00 window.
     */
    private OptStatus status;
    private boolean open;
    /**
     * Kept apart from open, and setting one never changes the other.
     */
    private boolean supportCustom;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public OptStatus getStatus() {
        return status;
    }

    public void setStatus(OptStatus status) {
        this.status = status;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isSupportCustom() {
        return supportCustom;
    }

    public void setSupportCustom(boolean supportCustom) {
        this.supportCustom = supportCustom;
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
}

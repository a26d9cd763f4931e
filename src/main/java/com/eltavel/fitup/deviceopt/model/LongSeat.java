/*
 * Stores a sedentary reminder as flat mutable fields, and its result uses the imported long-seat
 * enum instead of OptStatus. Nothing checks the window, the threshold or the support flags against
 * each other or against open. A new instance has a null status, all int fields at 0 and all three
 * booleans false.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.ELongSeatStatus;

/**
 * Sedentary (long sitting) reminder: on/off, the time window and the threshold in minutes.
 */
public class LongSeat {
    private ELongSeatStatus status;
    private boolean open;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Any int is kept, including 0 and negative values.
     */
    private int threshold;
    /**
     * These two flags are separate from open, and setting one never changes the others.
     */
    private boolean supportAllTime;
    private boolean supportMinute;

    public ELongSeatStatus getStatus() {
        return status;
    }

    public void setStatus(ELongSeatStatus status) {
        this.status = status;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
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

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public boolean isSupportAllTime() {
        return supportAllTime;
    }

    public void setSupportAllTime(boolean supportAllTime) {
        this.supportAllTime = supportAllTime;
    }

    public boolean isSupportMinute() {
        return supportMinute;
    }

    public void setSupportMinute(boolean supportMinute) {
        this.supportMinute = supportMinute;
    }

    /**
     * Concatenates all nine fields in declaration order. A null status prints as "null", so the
     * method can be called before anything is set.
     */
    @Override
    public String toString() {
        return "LongSeat{" + "status=" + status
                + ", open=" + open
                + ", startHour=" + startHour
                + ", startMinute=" + startMinute
                + ", endHour=" + endHour
                + ", endMinute=" + endMinute
                + ", threshold=" + threshold
                + ", supportAllTime=" + supportAllTime
                + ", supportMinute=" + supportMinute + "}";
    }
}

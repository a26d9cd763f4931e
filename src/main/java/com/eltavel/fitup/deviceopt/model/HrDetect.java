package com.eltavel.fitup.deviceopt.model;

/**
 * Continuous heart-rate detection: on/off and the interval in minutes.
 */
public class HrDetect {
    private boolean open;
    private int interval;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}

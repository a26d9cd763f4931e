/*
 * Wraps a single OptStatus; it stays null until setOptStatus runs, and toString then prints
 * optStatus=null.
 */
package com.eltavel.fitup.deviceopt.model;

/**
 * Result of the wear-detection setting.
 */
public class WearDetect {
    private OptStatus optStatus;

    public OptStatus getOptStatus() {
        return optStatus;
    }

    public void setOptStatus(OptStatus optStatus) {
        this.optStatus = optStatus;
    }

    @Override
    public String toString() {
        return "WearDetect{" + "optStatus=" + optStatus + "}";
    }
}

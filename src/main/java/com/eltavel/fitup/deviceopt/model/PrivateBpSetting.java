/*
 * Holds a private blood-pressure setting, with its result kept as the imported blood-pressure
 * enum. high and low are plain ints, so nothing checks that high exceeds low or that either value
 * is in range.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EBPStatus;

/**
 * Private blood-pressure calibration: on/off and the reference values.
 */
public class PrivateBpSetting {
    private EBPStatus status;
    private boolean privateMode;
    private int high;
    private int low;
    private boolean adjust;
    /**
     * Stored as given with no bounds, and 0 until set.
     */
    private int progress;

    public EBPStatus getStatus() {
        return status;
    }

    public void setStatus(EBPStatus status) {
        this.status = status;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public boolean isAdjust() {
        return adjust;
    }

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}

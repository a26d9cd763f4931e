/*
 * Plain holder that TestBpListener.onTestBp receives, one per step of a measurement, with a getter
 * and setter per field.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EBPDetectStatus;

/**
 * One step of a blood-pressure measurement: status, progress and the values.
 */
public class BpTest {
    private EBPDetectStatus status;
    /**
     * Stored as given with no range check.
     */
    private int progress;
    /**
     * highBp and lowBp are separate ints; nothing checks that highBp is above lowBp.
     */
    private int highBp;
    private int lowBp;

    public EBPDetectStatus getStatus() {
        return status;
    }

    public void setStatus(EBPDetectStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getHighBp() {
        return highBp;
    }

    public void setHighBp(int highBp) {
        this.highBp = highBp;
    }

    public int getLowBp() {
        return lowBp;
    }

    public void setLowBp(int lowBp) {
        this.lowBp = lowBp;
    }
}

/*
 * Pairs one heart-rate reading with the imported protocol status. A new instance holds a null
 * status and a value of 0.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EHeartStatus;

/**
 * A live heart-rate value and the measurement status.
 */
public class HeartRate {
    private EHeartStatus status;
    /**
     * Stored with no range check.
     */
    private int rateValue;

    public EHeartStatus getStatus() {
        return status;
    }

    public void setStatus(EHeartStatus status) {
        this.status = status;
    }

    public int getRateValue() {
        return rateValue;
    }

    public void setRateValue(int rateValue) {
        this.rateValue = rateValue;
    }
}

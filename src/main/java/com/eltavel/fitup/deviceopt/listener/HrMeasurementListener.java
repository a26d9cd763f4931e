/*
 * Live heart-rate callbacks; each reading arrives as a HeartRate, and stopping reports success or
 * failure.
 */
package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.HeartRate;

/**
 * Live heart-rate measurement.
 */
public interface HrMeasurementListener {
    void onHrMeasurement(HeartRate heartRate);

    void onStopSuccess();

    void onStopFail();
}

package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.TemperatureData;

/**
 * Temperature measurement started on the watch and its values.
 */
public interface StartTemperatureMeasureListener {
    void onSuccess();

    void onFail();

    void onCharging();

    void onTemperatureData(TemperatureData temperatureData);
}

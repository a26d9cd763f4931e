// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.WeatherStatusData;

/** Receives the outcome of a weather write. */
public interface IWeatherStatusDataListener {
    void onWeatherDataChange(WeatherStatusData weatherStatusData);
}

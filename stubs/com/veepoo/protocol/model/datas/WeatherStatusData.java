// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EWeatherOprateStatus;

/** Outcome of a weather write, with the crc of the forecast the watch now holds. */
public class WeatherStatusData {
    private final EWeatherOprateStatus oprate;
    private final int crc;

    public WeatherStatusData(EWeatherOprateStatus oprate, int crc) {
        this.oprate = oprate;
        this.crc = crc;
    }

    public EWeatherOprateStatus getOprate() {
        return oprate;
    }

    @Override
    public String toString() {
        return "WeatherStatusData{oprate=" + oprate + ", crc=" + crc + "}";
    }
}

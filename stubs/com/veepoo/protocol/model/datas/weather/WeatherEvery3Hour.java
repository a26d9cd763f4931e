// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas.weather;

/** A 3-hourly forecast entry; the app sends an empty list of these. */
public class WeatherEvery3Hour {
}

package com.eltavel.fitup.network;

public class QueryWeatherResult {
    private int result_code;
    /**
     * The forecast as a JSON text, read with {@link WeatherResultBean}.
     */
    private String weatherJson;

    public int getResult_code() {
        return result_code;
    }

    public String getWeatherJson() {
        return weatherJson;
    }
}

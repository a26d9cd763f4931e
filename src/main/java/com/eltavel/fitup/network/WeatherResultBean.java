/*
 * Top level of the forecast JSON: a status code text and the daily entries.
 */
package com.eltavel.fitup.network;

public class WeatherResultBean {
    private String code;
    private WeatherInfo[] daily;

    public String getCode() {
        return code;
    }

    public WeatherInfo[] getDaily() {
        return daily;
    }
}

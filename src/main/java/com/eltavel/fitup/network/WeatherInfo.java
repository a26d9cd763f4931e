/*
 * Values for a single forecast day, each kept as text, temperatures, UV index and visibility
 * included, so callers parse numbers themselves. There are no setters, so the fields are filled
 * directly, as when the forecast JSON is read into WeatherResultBean.
 */
package com.eltavel.fitup.network;

/**
 * One day of the forecast.
 */
public class WeatherInfo {
    private String fxDate;
    private String tempMax;
    private String tempMin;
    private String iconDay;
    private String iconNight;
    private String textDay;
    private String uvIndex;
    private String vis;
    private String windDirDay;

    public String getFxDate() {
        return fxDate;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getIconDay() {
        return iconDay;
    }

    public String getIconNight() {
        return iconNight;
    }

    public String getTextDay() {
        return textDay;
    }

    public String getUvIndex() {
        return uvIndex;
    }

    public String getVis() {
        return vis;
    }

    public String getWindDirDay() {
        return windDirDay;
    }
}

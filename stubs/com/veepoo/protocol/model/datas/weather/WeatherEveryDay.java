// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas.weather;

import com.veepoo.protocol.model.datas.TimeData;

/** One day of a forecast: temperatures in C and F, UV level, visibility, wind, and day and night weather states. */
public class WeatherEveryDay {
    private TimeData timeBean;
    private int temperatureMaxC;
    private int temperatureMinC;
    private int temperatureMaxF;
    private int temperatureMinF;
    private int yellowLevel;
    private double canSeeWay;
    private String windLevel;
    private int weatherStateWhiteDay;
    private int weatherStateNightDay;

    public void setTimeBean(TimeData timeBean) {
        this.timeBean = timeBean;
    }

    public void setTemperatureMaxC(int temperatureMaxC) {
        this.temperatureMaxC = temperatureMaxC;
    }

    public void setTemperatureMinC(int temperatureMinC) {
        this.temperatureMinC = temperatureMinC;
    }

    public void setTemperatureMaxF(int temperatureMaxF) {
        this.temperatureMaxF = temperatureMaxF;
    }

    public void setTemperatureMinF(int temperatureMinF) {
        this.temperatureMinF = temperatureMinF;
    }

    public void setYellowLevel(int yellowLevel) {
        this.yellowLevel = yellowLevel;
    }

    public void setCanSeeWay(double canSeeWay) {
        this.canSeeWay = canSeeWay;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public void setWeatherStateWhiteDay(int weatherStateWhiteDay) {
        this.weatherStateWhiteDay = weatherStateWhiteDay;
    }

    public void setWeatherStateNightDay(int weatherStateNightDay) {
        this.weatherStateNightDay = weatherStateNightDay;
    }

    @Override
    public String toString() {
        return "WeatherEveryDay{time=" + timeBean + ", " + temperatureMinC + ".." + temperatureMaxC + "C, "
                + temperatureMinF + ".." + temperatureMaxF + "F, uv=" + yellowLevel + ", vis=" + canSeeWay
                + ", wind=" + windLevel + ", day=" + weatherStateWhiteDay + ", night=" + weatherStateNightDay + "}";
    }
}

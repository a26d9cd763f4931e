// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas.weather;

import com.veepoo.protocol.model.datas.TimeData;

import java.util.List;

/** A forecast sent to the watch: city, source, crc, when it was asked for, and the daily and 3-hourly entries. */
public class WeatherData {
    private String cityName;
    private int source;
    private int crc;
    private TimeData timeBean;
    private List<WeatherEveryDay> weatherEverdayList;
    private List<WeatherEvery3Hour> weatherEvery3HourList;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setTimeBean(TimeData timeBean) {
        this.timeBean = timeBean;
    }

    public List<WeatherEveryDay> getWeatherEverdayList() {
        return weatherEverdayList;
    }

    public void setWeatherEverdayList(List<WeatherEveryDay> weatherEverdayList) {
        this.weatherEverdayList = weatherEverdayList;
    }

    public void setWeatherEvery3HourList(List<WeatherEvery3Hour> weatherEvery3HourList) {
        this.weatherEvery3HourList = weatherEvery3HourList;
    }

    @Override
    public String toString() {
        return "WeatherData{city=" + cityName + ", source=" + source + ", crc=" + crc + ", time=" + timeBean
                + ", days=" + weatherEverdayList + ", hours=" + weatherEvery3HourList + "}";
    }
}

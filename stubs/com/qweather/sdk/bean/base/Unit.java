// Stand-in for QWeather's Unit (com.qweather.sdk.bean.base): the unit system of weather values.
package com.qweather.sdk.bean.base;

public enum Unit {
    METRIC("m");

    private final String code;

    Unit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

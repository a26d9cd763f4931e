/*
 * Request body for a weather query: unit, location, range, language and a validSince time, each
 * set by its own setter; the class has no getters and checks no values.
 */
package com.eltavel.fitup.network;

public class QueryWeatherRequest {
    private String unit;
    private String location;
    private String range;
    private String lang;
    private long validSince;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setValidSince(long validSince) {
        this.validSince = validSince;
    }
}

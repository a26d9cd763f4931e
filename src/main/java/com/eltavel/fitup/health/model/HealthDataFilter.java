package com.eltavel.fitup.health.model;

/**
 * Filter of a getDataByDate request.
 */
public class HealthDataFilter {

    private QueryTime t;

    public QueryTime getT() {
        return t;
    }

    public void setT(QueryTime t) {
        this.t = t;
    }
}

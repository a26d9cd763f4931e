package com.eltavel.fitup.health.model;

import java.util.List;

/**
 * HRV values of one span of a day.
 */
public class HrvStatisticsBean {

    private long t; //毫秒
    private List<Integer> hrvs;

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public List<Integer> getHrvs() {
        return hrvs;
    }

    public void setHrvs(List<Integer> hrvs) {
        this.hrvs = hrvs;
    }
}

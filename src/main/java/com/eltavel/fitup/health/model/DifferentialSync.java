package com.eltavel.fitup.health.model;

/**
 * Where the last sync with a watch stopped: the watch, its read position and the last day read.
 */
public class DifferentialSync {

    private String deviceMac;
    private int position;
    private String lastDate; //yyyy-MM-dd HH:mm:ss

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }
}

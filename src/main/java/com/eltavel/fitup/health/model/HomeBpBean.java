/*
 * A flat blood-pressure record: a type tag, a day string, a time in milliseconds, two pressures
 * and an upload flag. It holds the same pressures as BloodPressureBean but is not related to it by
 * inheritance.
 */
package com.eltavel.fitup.health.model;

/**
 * A blood-pressure record (dataType "BP").
 */
public class HomeBpBean {

    private String dataType;
    /**
     * Set separately from t; nothing here derives one from the other.
     */
    private String datestr; //yyyy-MM-dd
    private long t; //毫秒
    private int highPressure;
    private int lowPressure;
    /**
     * A new instance starts at 0, so it counts as not uploaded until the flag is set.
     */
    private int uploaded; //0 = 未上传

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

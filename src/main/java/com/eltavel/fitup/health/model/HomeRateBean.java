/*
 * A flat heart-rate record: a type tag, a day string, a time in milliseconds, a rate and an upload
 * flag, all set directly without checks.
 */
package com.eltavel.fitup.health.model;

/**
 * A heart-rate record (dataType "RATE").
 */
public class HomeRateBean {

    private String dataType;
    private String datestr; //yyyy-MM-dd
    private long t; //毫秒
    /**
     * No range is enforced here; 0 is also the unset default.
     */
    private int rate;
    /**
     * A new instance starts at 0, so it counts as not uploaded until marked.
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

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

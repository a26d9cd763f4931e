/*
 * A flat HRV record: a type tag, a day string, a time in milliseconds with a separate HH:mm text,
 * an HRV value, an RR string and three more ints, plus an upload flag. Every field is set
 * directly, with no derivation or checks.
 */
package com.eltavel.fitup.health.model;

/**
 * An HRV record (dataType "HRV", or "RTKHRV" from a UK watch).
 */
public class HomeHrvBean {

    private String dataType;
    /**
     * datestr, t and HHmmStr are three separate copies of when the reading was taken, and nothing
     * here keeps them consistent.
     */
    private String datestr; //yyyy-MM-dd
    private long t; //毫秒
    private String HHmmStr;
    private int hrvValue;
    /**
     * Kept as raw text; any splitting into numbers is left to the reader.
     */
    private String rrStr;
    /**
     * temp1 and healthIndex are plain ints that default to 0 until set.
     */
    private int temp1;
    private int healthIndex;
    private int span; //秒
    /**
     * Starts at 0 on a new instance, so fresh records count as not uploaded.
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

    public String getHHmmStr() {
        return HHmmStr;
    }

    public void setHHmmStr(String HHmmStr) {
        this.HHmmStr = HHmmStr;
    }

    public int getHrvValue() {
        return hrvValue;
    }

    public void setHrvValue(int hrvValue) {
        this.hrvValue = hrvValue;
    }

    public String getRrStr() {
        return rrStr;
    }

    public void setRrStr(String rrStr) {
        this.rrStr = rrStr;
    }

    public int getTemp1() {
        return temp1;
    }

    public void setTemp1(int temp1) {
        this.temp1 = temp1;
    }

    public int getHealthIndex() {
        return healthIndex;
    }

    public void setHealthIndex(int healthIndex) {
        this.healthIndex = healthIndex;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

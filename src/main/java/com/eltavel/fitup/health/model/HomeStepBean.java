/*
 * Plain mutable holder with a getter and setter per field and no checks, so every value, null
 * included, is kept as given. DataUtils.steps fills one bean per watch half-hour or hour record: t
 * comes from the watch time, datestr is derived from t, and span is 1800 or 3600. The uploaded
 * field is left at its default 0. The same beans go to SportStepDao and, grouped by datestr, into
 * upload batches.
 */
package com.eltavel.fitup.health.model;

/**
 * A step record (dataType "STEP"): the steps, kcal and distance of one span of time from t.
 */
public class HomeStepBean {

    private String dataType;
    /**
     * DataUtils groups records into upload days by this string; a null value lands under the ""
     * key.
     */
    private String datestr; //yyyy-MM-dd
    private long t; //毫秒
    /**
     * DataUtils.steps sets 30 * 60 for half-hour data and 60 * 60 for hourly data.
     */
    private int span; //秒
    private int step;
    private float calc; //kcal
    private float distance; //km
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

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getCalc() {
        return calc;
    }

    public void setCalc(float calc) {
        this.calc = calc;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

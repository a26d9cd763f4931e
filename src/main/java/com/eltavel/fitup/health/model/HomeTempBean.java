/*
 * DataUtils.uploadTempData fills this holder from a TemperatureBean: t is copied from its time,
 * datestr is derived from t, temperature is copied, and uploaded stays 0. DataUtils only adds
 * these beans to a day's tempList for upload; it never writes them to a DAO.
 */
package com.eltavel.fitup.health.model;

/**
 * A body-temperature record (dataType "TEMP").
 */
public class HomeTempBean {

    private String dataType;
    private String datestr; //yyyy-MM-dd
    private long t; //毫秒
    private float temperature; //摄氏度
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

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

/*
 * DataUtils.saveTemp passes this holder whole to TemperatureDao.insertOrUpdate.
 * DataUtils.uploadTempData copies only time and temperature into a HomeTempBean and derives the
 * day from time, so date, wearStatus, adjustStatus and originValue never reach the upload. Nothing
 * here checks that time falls within the day that starts at date, or relates temperature to
 * originValue.
 */
package com.eltavel.fitup.health.model;

/**
 * A body temperature the watch measured.
 */
public class TemperatureBean {

    private long date; //当天0点 毫秒
    private long time; //毫秒
    private float temperature; //摄氏度
    private boolean wearStatus;
    private boolean adjustStatus;
    private float originValue;
    private int uploaded; //0 = 未上传

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public boolean isWearStatus() {
        return wearStatus;
    }

    public void setWearStatus(boolean wearStatus) {
        this.wearStatus = wearStatus;
    }

    public boolean isAdjustStatus() {
        return adjustStatus;
    }

    public void setAdjustStatus(boolean adjustStatus) {
        this.adjustStatus = adjustStatus;
    }

    public float getOriginValue() {
        return originValue;
    }

    public void setOriginValue(float originValue) {
        this.originValue = originValue;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

/*
 * Groups the records of one date into a separate list per kind: steps, sleep, heart rate, blood
 * pressure, SpO2, HRV, device functions, ECG and temperature. Every list starts null and is only
 * ever stored as given, never copied, so a reader has to tell a null list apart from an empty one.
 * Nothing here checks that the entries in the lists carry the same date as datestr.
 */
package com.eltavel.fitup.health.model;

import java.util.List;

/**
 * One day of an account's records on the server, by kind (getDataByDate2 sends these between "BEG" and "EOF").
 */
public class DownloadDataBean {

    /**
     * The day that every list in this object belongs to; it is set independently of the entries'
     * own date fields.
     */
    private String datestr;
    private List<HomeStepBean> stepList;
    private List<HomeSleepBean> sleepList;
    private List<HomeRateBean> rateList;
    private List<HomeBpBean> bpList;
    private List<HomeSpo2Bean> spo2List;
    private List<HomeHrvBean> hrvList;
    /**
     * Per-day function strings from DevFunBean, one digit per health function.
     */
    private List<DevFunBean> devFunList;
    /**
     * Full ECG measurements, each carrying its own signal lists and metadata.
     */
    private List<EcgData> ecgList;
    private List<HomeTempBean> tempList;

    /**
     * Returns null until setDatestr has been called.
     */
    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    /**
     * Like every list getter here, returns the stored list itself, so edits through it change this
     * object.
     */
    public List<HomeStepBean> getStepList() {
        return stepList;
    }

    /**
     * Like every list setter here, keeps a reference to the caller's list rather than a copy.
     */
    public void setStepList(List<HomeStepBean> stepList) {
        this.stepList = stepList;
    }

    public List<HomeSleepBean> getSleepList() {
        return sleepList;
    }

    public void setSleepList(List<HomeSleepBean> sleepList) {
        this.sleepList = sleepList;
    }

    public List<HomeRateBean> getRateList() {
        return rateList;
    }

    public void setRateList(List<HomeRateBean> rateList) {
        this.rateList = rateList;
    }

    public List<HomeBpBean> getBpList() {
        return bpList;
    }

    public void setBpList(List<HomeBpBean> bpList) {
        this.bpList = bpList;
    }

    public List<HomeSpo2Bean> getSpo2List() {
        return spo2List;
    }

    public void setSpo2List(List<HomeSpo2Bean> spo2List) {
        this.spo2List = spo2List;
    }

    public List<HomeHrvBean> getHrvList() {
        return hrvList;
    }

    public void setHrvList(List<HomeHrvBean> hrvList) {
        this.hrvList = hrvList;
    }

    public List<DevFunBean> getDevFunList() {
        return devFunList;
    }

    public void setDevFunList(List<DevFunBean> devFunList) {
        this.devFunList = devFunList;
    }

    public List<EcgData> getEcgList() {
        return ecgList;
    }

    public void setEcgList(List<EcgData> ecgList) {
        this.ecgList = ecgList;
    }

    public List<HomeTempBean> getTempList() {
        return tempList;
    }

    public void setTempList(List<HomeTempBean> tempList) {
        this.tempList = tempList;
    }
}

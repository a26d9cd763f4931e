/*
 * A mutable record of one ECG capture: identity and time fields, sampling settings, averaged
 * results, two integer signal lists, an upload flag and text describing the app, device and phone
 * it came from. It is Serializable, but serialization succeeds only if the lists assigned to it
 * are themselves serializable, such as ArrayList. All numeric fields default to zero and all
 * strings and lists to null, so a bare instance reads as an empty measurement.
 */
package com.eltavel.fitup.health.model;

import java.io.Serializable;
import java.util.List;

/**
 * One ECG measurement: its signal, results and where it was taken (a row of table ecg).
 */
public class EcgData implements Serializable {

    private String userID;
    private String dataType; //ECG
    /**
     * dateStr and t are set separately and nothing here keeps them in agreement, so changing one
     * means changing the other as well.
     */
    private String dateStr; //yyyy-MM-dd
    private long t; //毫秒
    /**
     * frequency and drawFrequency are independent ints; neither is derived from the other here.
     */
    private int frequency;
    private int drawFrequency;
    private int type;
    private int duration;
    private int leadSign;
    /**
     * The averaged results default to 0, so a value of 0 cannot be told apart from a result that
     * was never set.
     */
    private int avgHr;
    private int avgResRate;
    private int avgQt;
    private int avgHrv;
    /**
     * originSigns and filterSigns are kept as separate lists; nothing here requires them to have
     * the same length.
     */
    private List<Integer> originSigns;
    private List<Integer> filterSigns;
    /**
     * Stored as opaque text; no parsing happens in this class.
     */
    private String result8;
    /**
     * A plain int flag with no rule attached in this class; a new instance starts at 0.
     */
    private int upload;
    /**
     * The fields from appName to phoneSystemVersion are free text describing where the capture was
     * made, and each stays null until set.
     */
    private String appName;
    private String appVersion;
    private String deviceName;
    private String deviceVersion;
    private String phoneType;
    private String phoneSystemVersion;
    /**
     * Free text with no format imposed here.
     */
    private String remarks;
    private int sdkType; //0 VEP / 1 UK

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getDrawFrequency() {
        return drawFrequency;
    }

    public void setDrawFrequency(int drawFrequency) {
        this.drawFrequency = drawFrequency;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLeadSign() {
        return leadSign;
    }

    public void setLeadSign(int leadSign) {
        this.leadSign = leadSign;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public int getAvgResRate() {
        return avgResRate;
    }

    public void setAvgResRate(int avgResRate) {
        this.avgResRate = avgResRate;
    }

    public int getAvgQt() {
        return avgQt;
    }

    public void setAvgQt(int avgQt) {
        this.avgQt = avgQt;
    }

    public int getAvgHrv() {
        return avgHrv;
    }

    public void setAvgHrv(int avgHrv) {
        this.avgHrv = avgHrv;
    }

    /**
     * Returns the stored list itself, so changing it changes this record.
     */
    public List<Integer> getOriginSigns() {
        return originSigns;
    }

    /**
     * Keeps the caller's list by reference; assign a serializable list if the record will be
     * serialized.
     */
    public void setOriginSigns(List<Integer> originSigns) {
        this.originSigns = originSigns;
    }

    public List<Integer> getFilterSigns() {
        return filterSigns;
    }

    public void setFilterSigns(List<Integer> filterSigns) {
        this.filterSigns = filterSigns;
    }

    public String getResult8() {
        return result8;
    }

    public void setResult8(String result8) {
        this.result8 = result8;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneSystemVersion() {
        return phoneSystemVersion;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }
}

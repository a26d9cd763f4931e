/*
 * One element of UserInfo.deviceHistory. Gson reads and writes it with the field names as JSON
 * keys, so the capitalised UUIDString is also how that key is spelled, and renaming any field
 * drops its value from history that is already stored.
 */
package com.eltavel.fitup.login.model;

/**
 * One watch in an account's device history (userinfo.deviceHistory on the server).
 */
public class UserConnectDeviceRecord {

    private String deviceName;
    private String deviceAddress; //设备mac
    /**
     * deviceNumber is numeric, while deviceVersion is kept as text.
     */
    private int deviceNumber;
    private String deviceVersion;
    private String UUIDString;
    private String serviceStr; //"service is UK" / VEP / ZH
    /**
     * Seconds in an int, unlike the long in SubUserInfo.lastSyncDeviceTime. Convert it with 1000L,
     * not 1000: for example, 1,700,000,000 × 1000 overflows int arithmetic but fits in a long.
     */
    private int lastUpdateT; //秒
    /**
     * Both flags are false by default and also when their key is missing from the JSON.
     */
    private boolean headphoneCall;
    private boolean clickDisConnect;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getUUIDString() {
        return UUIDString;
    }

    public void setUUIDString(String UUIDString) {
        this.UUIDString = UUIDString;
    }

    public String getServiceStr() {
        return serviceStr;
    }

    public void setServiceStr(String serviceStr) {
        this.serviceStr = serviceStr;
    }

    public int getLastUpdateT() {
        return lastUpdateT;
    }

    public void setLastUpdateT(int lastUpdateT) {
        this.lastUpdateT = lastUpdateT;
    }

    public boolean isHeadphoneCall() {
        return headphoneCall;
    }

    public void setHeadphoneCall(boolean headphoneCall) {
        this.headphoneCall = headphoneCall;
    }

    public boolean isClickDisConnect() {
        return clickDisConnect;
    }

    public void setClickDisConnect(boolean clickDisConnect) {
        this.clickDisConnect = clickDisConnect;
    }
}

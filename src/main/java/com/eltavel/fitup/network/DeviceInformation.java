/*
 * Setter-only body for updateDevice. Gson reads the private fields directly, so the JSON keys are
 * exactly these field names, and any string left unset is omitted.
 */
package com.eltavel.fitup.network;

/**
 * The watch a user connected, sent with {@link FitupHttpUtil#updateDevice}.
 */
public class DeviceInformation {
    private String devMac;
    private int devNum;
    private int devVer;
    private String devVerStr;
    private String userID;

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public void setDevNum(int devNum) {
        this.devNum = devNum;
    }

    public void setDevVer(int devVer) {
        this.devVer = devVer;
    }

    public void setDevVerStr(String devVerStr) {
        this.devVerStr = devVerStr;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}

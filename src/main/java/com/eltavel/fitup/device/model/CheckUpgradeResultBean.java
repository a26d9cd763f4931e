/*
 * Plain bean with a getter and setter for each field, which callers read once the reply is filled
 * in. Nothing here checks the values or ties one field to another.
 */
package com.eltavel.fitup.device.model;

/**
 * Reply of checkUpgrade: the newest firmware for a watch and where to get it.
 */
public class CheckUpgradeResultBean {

    private int result_code;
    private String vendorType;
    private int deviceNumber;
    /**
     * Only this int can be ordered against another build; versionName is free text.
     */
    private int versionCode;
    private String versionName;
    private boolean assignDevice; //只升级 deviceMacs
    /**
     * Can be null, and the getter returns the same array it holds, so a caller that edits it edits
     * the bean.
     */
    private String[] deviceMacs;
    private String upgradeDes;
    /**
     * Null until set; callers must check it before fetching.
     */
    private String fileUrl;

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public String getVendorType() {
        return vendorType;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isAssignDevice() {
        return assignDevice;
    }

    public void setAssignDevice(boolean assignDevice) {
        this.assignDevice = assignDevice;
    }

    public String[] getDeviceMacs() {
        return deviceMacs;
    }

    public void setDeviceMacs(String[] deviceMacs) {
        this.deviceMacs = deviceMacs;
    }

    public String getUpgradeDes() {
        return upgradeDes;
    }

    public void setUpgradeDes(String upgradeDes) {
        this.upgradeDes = upgradeDes;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}

/*
 * Plain request bean with three fields the caller fills before sending.
 */
package com.eltavel.fitup.device.model;

/**
 * Request of checkUpgrade: the watch's vendor, number and firmware version.
 */
public class CheckUpgrade {

    /**
     * Null until set.
     */
    private String vendorType; //uk
    private int deviceNumber;
    /**
     * Unset int fields stay 0, so a request sent without them carries 0 for the number and the
     * version.
     */
    private int versionCode;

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
}

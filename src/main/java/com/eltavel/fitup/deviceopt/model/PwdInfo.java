/*
 * Collects the values from the password check into one mutable object: status, device number and
 * versions, the mode1 and mode3 version pairs, battery readings and the wear-detection status.
 * Every field starts at null or 0 and changes only through its setter, so a reader cannot tell an
 * unset int from a real 0. toString prints all fourteen fields in declaration order.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EPwdStatus;

/**
 * The watch's answer to the password check: status, device number, firmware versions and
 * battery state.
 */
public class PwdInfo {
    /**
     * Because of the m prefix, the accessors are named getmStatus and setmStatus, and callers must
     * use those spellings.
     */
    private EPwdStatus mStatus;
    private int deviceNumber;
    /**
     * This numeric form sits beside the string deviceVersion. The two are set separately, and
     * nothing keeps them in step.
     */
    private int deviceVersionNumber;
    private String deviceVersion;
    private String deviceTestVersion;
    /**
     * The four battery ints are stored side by side with no checks and no link between them, so
     * any one can be set without the others.
     */
    private int batteryType;
    private int deviceBattery;
    private int batteryStatus;
    private int batteryValue;
    /**
     * Each mode version number is paired with a string that is set on its own. One can be filled
     * while the other is still 0 or null.
     */
    private int mode1Version;
    private String mode1Str;
    private int mode3Version;
    private String mode3Str;
    /**
     * Null until set. Its type is the imported function-status enum, not a boolean.
     */
    private EFunctionStatus wearDetectFunction;

    public EPwdStatus getmStatus() {
        return mStatus;
    }

    public void setmStatus(EPwdStatus mStatus) {
        this.mStatus = mStatus;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public int getDeviceVersionNumber() {
        return deviceVersionNumber;
    }

    public void setDeviceVersionNumber(int deviceVersionNumber) {
        this.deviceVersionNumber = deviceVersionNumber;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceTestVersion() {
        return deviceTestVersion;
    }

    public void setDeviceTestVersion(String deviceTestVersion) {
        this.deviceTestVersion = deviceTestVersion;
    }

    public int getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(int batteryType) {
        this.batteryType = batteryType;
    }

    public int getDeviceBattery() {
        return deviceBattery;
    }

    public void setDeviceBattery(int deviceBattery) {
        this.deviceBattery = deviceBattery;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }

    public int getMode1Version() {
        return mode1Version;
    }

    public void setMode1Version(int mode1Version) {
        this.mode1Version = mode1Version;
    }

    public String getMode1Str() {
        return mode1Str;
    }

    public void setMode1Str(String mode1Str) {
        this.mode1Str = mode1Str;
    }

    public int getMode3Version() {
        return mode3Version;
    }

    public void setMode3Version(int mode3Version) {
        this.mode3Version = mode3Version;
    }

    public String getMode3Str() {
        return mode3Str;
    }

    public void setMode3Str(String mode3Str) {
        this.mode3Str = mode3Str;
    }

    public EFunctionStatus getWearDetectFunction() {
        return wearDetectFunction;
    }

    public void setWearDetectFunction(EFunctionStatus wearDetectFunction) {
        this.wearDetectFunction = wearDetectFunction;
    }

    /**
     * Builds the string by plain concatenation, so null fields print as "null" and do not cause an
     * exception.
     */
    @Override
    public String toString() {
        return "PwdInfo{" + "mStatus=" + mStatus
                + ", deviceNumber=" + deviceNumber
                + ", deviceVersionNumber=" + deviceVersionNumber
                + ", deviceVersion=" + deviceVersion
                + ", deviceTestVersion=" + deviceTestVersion
                + ", batteryType=" + batteryType
                + ", deviceBattery=" + deviceBattery
                + ", batteryStatus=" + batteryStatus
                + ", batteryValue=" + batteryValue
                + ", mode1Version=" + mode1Version
                + ", mode1Str=" + mode1Str
                + ", mode3Version=" + mode3Version
                + ", mode3Str=" + mode3Str
                + ", wearDetectFunction=" + wearDetectFunction + "}";
    }
}

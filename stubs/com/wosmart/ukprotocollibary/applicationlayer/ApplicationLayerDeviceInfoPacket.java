// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerDeviceInfoPacket: the watch's identity: device number and firmware versions.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerDeviceInfoPacket {
    private int deviceNumber;
    private int versionCode;
    private String versionName;
    private int mode1Version;
    private String mode1VersionStr;
    private int mode3Version;
    private String mode3VersionStr;

    public ApplicationLayerDeviceInfoPacket(int deviceNumber, int versionCode, String versionName, int mode1Version, String mode1VersionStr, int mode3Version, String mode3VersionStr) {
        this.deviceNumber = deviceNumber;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.mode1Version = mode1Version;
        this.mode1VersionStr = mode1VersionStr;
        this.mode3Version = mode3Version;
        this.mode3VersionStr = mode3VersionStr;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getMode1Version() {
        return mode1Version;
    }

    public String getMode1VersionStr() {
        return mode1VersionStr;
    }

    public int getMode3Version() {
        return mode3Version;
    }

    public String getMode3VersionStr() {
        return mode3VersionStr;
    }

    @Override
    public String toString() {
        return "ApplicationLayerDeviceInfoPacket{deviceNumber=" + deviceNumber + ", versionCode=" + versionCode + ", versionName=" + versionName + ", mode1VersionStr=" + mode1VersionStr + ", mode3VersionStr=" + mode3VersionStr + "}";
    }
}

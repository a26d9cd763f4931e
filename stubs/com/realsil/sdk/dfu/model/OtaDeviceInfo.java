// Stand-in (simulated watch) for Realtek's OtaDeviceInfo: the watch being updated.
package com.realsil.sdk.dfu.model;

public class OtaDeviceInfo {
    private final String address;
    private final String versionName;

    public OtaDeviceInfo(String address, String versionName) {
        this.address = address;
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "OtaDeviceInfo{address=" + address + ", version=" + versionName + "}";
    }
}

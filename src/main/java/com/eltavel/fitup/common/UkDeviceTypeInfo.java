package com.eltavel.fitup.common;

import java.util.List;

/**
 * The UK block of the device-type table.
 */
public class UkDeviceTypeInfo {

    private List<DeviceTypeInfoItem> devs;
    private Integer[] audioNums; //带耳机的设备号

    public List<DeviceTypeInfoItem> getDevs() {
        return devs;
    }

    public Integer[] getAudioNums() {
        return audioNums;
    }
}

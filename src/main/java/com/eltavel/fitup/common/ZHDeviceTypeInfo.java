package com.eltavel.fitup.common;

import java.util.List;

/**
 * The ZH block of the device-type table.
 */
public class ZHDeviceTypeInfo {

    private List<DeviceTypeInfoItem> devs;

    public List<DeviceTypeInfoItem> getDevs() {
        return devs;
    }
}

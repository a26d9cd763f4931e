package com.eltavel.fitup.common;

import java.util.List;

/**
 * The VEP block of the device-type table.
 */
public class VEPDeviceTypeInfo {

    private List<DeviceTypeInfoItem> devs;
    private Integer[] fullSpo2Nums;

    public List<DeviceTypeInfoItem> getDevs() {
        return devs;
    }

    public Integer[] getFullSpo2Nums() {
        return fullSpo2Nums;
    }
}

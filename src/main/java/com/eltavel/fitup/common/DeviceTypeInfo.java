package com.eltavel.fitup.common;

/**
 * The device-type table (R.raw.devicetypeinfo / queryDeviceInfo), one block per watch SDK.
 */
public class DeviceTypeInfo {

    private UkDeviceTypeInfo UK;
    private VEPDeviceTypeInfo VEP;
    private ZHDeviceTypeInfo ZH;

    public UkDeviceTypeInfo getUK() {
        return UK;
    }

    public VEPDeviceTypeInfo getVEP() {
        return VEP;
    }

    public ZHDeviceTypeInfo getZH() {
        return ZH;
    }
}

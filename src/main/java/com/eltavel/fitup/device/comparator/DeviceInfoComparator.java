package com.eltavel.fitup.device.comparator;

import com.eltavel.fitup.device.model.DeviceInfoBean;

import java.util.Comparator;

/**
 * Orders scanned watches by signal strength, strongest (RSSI closest to 0) first.
 */
public class DeviceInfoComparator implements Comparator<DeviceInfoBean> {

    @Override
    public int compare(DeviceInfoBean o1, DeviceInfoBean o2) {
        return Integer.compare(o2.getRssi(), o1.getRssi());
    }
}

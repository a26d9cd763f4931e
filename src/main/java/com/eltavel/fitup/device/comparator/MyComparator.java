package com.eltavel.fitup.device.comparator;

import com.eltavel.fitup.device.model.DeviceInfoBean;

import java.util.Comparator;

/**
 * Orders saved watches by connection status, highest first, so the connected or connecting one
 * leads the list.
 */
public class MyComparator implements Comparator<DeviceInfoBean> {

    @Override
    public int compare(DeviceInfoBean o1, DeviceInfoBean o2) {
        return Integer.compare(o2.getConnectStatus(), o1.getConnectStatus());
    }
}

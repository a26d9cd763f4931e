package com.eltavel.fitup.device.comparator;

import com.eltavel.fitup.device.model.DeviceInfoBean;

import java.util.Comparator;

/**
 * Orders watches by name, ignoring case; nameless ones last.
 */
public class MyComparator2 implements Comparator<DeviceInfoBean> {

    @Override
    public int compare(DeviceInfoBean o1, DeviceInfoBean o2) {
        // When a name is null: two nulls compare equal, a null o1 returns 1 and sorts after o2,
        // and a null o2 alone returns -1, which puts o1 first.
        if (o1.getName() == null || o2.getName() == null) {
            return o1.getName() == null ? (o2.getName() == null ? 0 : 1) : -1;
        }
        return o1.getName().compareToIgnoreCase(o2.getName());
    }
}

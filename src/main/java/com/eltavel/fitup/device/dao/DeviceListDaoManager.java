/*
 * Hands every caller the same instance, built when the class loads, after passing that caller's
 * helper to setHelper on it.
 */
package com.eltavel.fitup.device.dao;

import com.eltavel.fitup.device.db.DeviceListHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "deviceList.db" (see DbManager).
 */
public class DeviceListDaoManager extends DbManager {
    private static final DeviceListDaoManager instance = new DeviceListDaoManager();

    /**
     * Each call changes the shared instance, so the helper most recently passed is the one it
     * holds.
     */
    public static DeviceListDaoManager getInstance(DeviceListHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

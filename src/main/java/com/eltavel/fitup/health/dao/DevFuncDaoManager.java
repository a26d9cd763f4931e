package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.DevFuncHelper;

/**
 * The one open connection to "devFunc.db" (see DbManager).
 */
public class DevFuncDaoManager extends DbManager {
    private static final DevFuncDaoManager instance = new DevFuncDaoManager();

    public static DevFuncDaoManager getInstance(DevFuncHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

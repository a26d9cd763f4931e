package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.SleepDataHelper;

/**
 * The one open connection to "sleepData.db" (see DbManager).
 */
public class SleepDataDaoManager extends DbManager {
    private static final SleepDataDaoManager instance = new SleepDataDaoManager();

    public static SleepDataDaoManager getInstance(SleepDataHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

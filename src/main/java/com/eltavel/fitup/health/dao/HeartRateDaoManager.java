package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.HeartRateHelper;

/**
 * The one open connection to "heartRate.db" (see DbManager).
 */
public class HeartRateDaoManager extends DbManager {
    private static final HeartRateDaoManager instance = new HeartRateDaoManager();

    public static HeartRateDaoManager getInstance(HeartRateHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

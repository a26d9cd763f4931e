/*
 * Keeps one shared manager for the differential-sync database, created when the class loads, and
 * passes it the caller's helper each time it is fetched.
 */
package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.DifferentialSyncHelper;

/**
 * The one open connection to "differentialSync.db" (see DbManager).
 */
public class DifferentialSyncDaoManager extends DbManager {
    private static final DifferentialSyncDaoManager instance = new DifferentialSyncDaoManager();

    public static DifferentialSyncDaoManager getInstance(DifferentialSyncHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

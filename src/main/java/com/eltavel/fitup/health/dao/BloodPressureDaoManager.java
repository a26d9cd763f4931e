/*
 * Gives "bloodPressure.db" a single DbManager instance, so every BloodPressureDao shares one
 * connection count.
 */
package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.BloodPressureHelper;

/**
 * The one open connection to "bloodPressure.db" (see DbManager).
 */
public class BloodPressureDaoManager extends DbManager {
    private static final BloodPressureDaoManager instance = new BloodPressureDaoManager();

    public static BloodPressureDaoManager getInstance(BloodPressureHelper helper) {
        // The passed helper replaces the kept one only while no connection is open.
        instance.setHelper(helper);
        return instance;
    }
}

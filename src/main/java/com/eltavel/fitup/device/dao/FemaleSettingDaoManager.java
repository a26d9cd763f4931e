/*
 * Hands every caller the same instance, built when the class loads, after passing that caller's
 * helper to setHelper on it.
 */
package com.eltavel.fitup.device.dao;

import com.eltavel.fitup.device.db.FemaleSettingHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "femaleSetting.db" (see DbManager).
 */
public class FemaleSettingDaoManager extends DbManager {
    private static final FemaleSettingDaoManager instance = new FemaleSettingDaoManager();

    /**
     * Each call changes the shared instance, so the helper most recently passed is the one it
     * holds.
     */
    public static FemaleSettingDaoManager getInstance(FemaleSettingHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

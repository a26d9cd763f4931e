package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.SportStepHelper;

/**
 * The one open connection to "sportStep.db" (see DbManager).
 */
public class SportStepDaoManager extends DbManager {
    private static final SportStepDaoManager instance = new SportStepDaoManager();

    public static SportStepDaoManager getInstance(SportStepHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

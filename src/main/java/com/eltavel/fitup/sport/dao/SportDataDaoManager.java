/*
 * Holds one shared instance; every getInstance call first hands it the caller's helper, so the
 * DbManager state is used with the latest helper.
 */
package com.eltavel.fitup.sport.dao;

import com.eltavel.fitup.sport.db.SportDataHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "sportData.db" (see DbManager).
 */
public class SportDataDaoManager extends DbManager {
    private static final SportDataDaoManager instance = new SportDataDaoManager();

    public static SportDataDaoManager getInstance(SportDataHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

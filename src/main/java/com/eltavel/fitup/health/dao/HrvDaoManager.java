package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.HrvHelper;

/**
 * The one open connection to "hrv.db" (see DbManager).
 */
public class HrvDaoManager extends DbManager {
    private static final HrvDaoManager instance = new HrvDaoManager();

    public static HrvDaoManager getInstance(HrvHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

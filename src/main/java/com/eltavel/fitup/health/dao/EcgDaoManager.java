package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.EcgHelper;

/**
 * The one open connection to "ecg.db" (see DbManager).
 */
public class EcgDaoManager extends DbManager {
    private static final EcgDaoManager instance = new EcgDaoManager();

    public static EcgDaoManager getInstance(EcgHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

/*
 * Returns one shared manager for the weight database; each getInstance call points it at the
 * caller's helper before handing it back.
 */
package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.WeightListHelper;

/**
 * The one open connection to "weightList.db" (see DbManager).
 */
public class WeightListDaoManager extends DbManager {
    private static final WeightListDaoManager instance = new WeightListDaoManager();

    public static WeightListDaoManager getInstance(WeightListHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

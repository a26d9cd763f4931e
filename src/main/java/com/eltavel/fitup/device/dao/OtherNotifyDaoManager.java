/*
 * Hands every caller the same instance, built when the class loads, after passing that caller's
 * helper to setHelper on it.
 */
package com.eltavel.fitup.device.dao;

import com.eltavel.fitup.device.db.OtherNotifyHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "otherNotify.db" (see DbManager).
 */
public class OtherNotifyDaoManager extends DbManager {
    private static final OtherNotifyDaoManager instance = new OtherNotifyDaoManager();

    /**
     * Each call changes the shared instance, so the helper most recently passed is the one it
     * holds.
     */
    public static OtherNotifyDaoManager getInstance(OtherNotifyHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

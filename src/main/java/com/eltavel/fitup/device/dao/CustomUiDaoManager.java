/*
 * Hands every caller the same instance, built when the class loads, after passing that caller's
 * helper to setHelper on it.
 */
package com.eltavel.fitup.device.dao;

import com.eltavel.fitup.device.db.CustomUiHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "customUi.db" (see DbManager).
 */
public class CustomUiDaoManager extends DbManager {
    private static final CustomUiDaoManager instance = new CustomUiDaoManager();

    /**
     * Each call changes the shared instance, so the helper most recently passed is the one it
     * holds.
     */
    public static CustomUiDaoManager getInstance(CustomUiHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

/*
 * Hands every caller the same shared manager for the temperature database, first pointing it at
 * the helper passed in that call.
 */
package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.TemperatureHelper;

/**
 * The one open connection to "temperature.db" (see DbManager).
 */
public class TemperatureDaoManager extends DbManager {
    private static final TemperatureDaoManager instance = new TemperatureDaoManager();

    public static TemperatureDaoManager getInstance(TemperatureHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

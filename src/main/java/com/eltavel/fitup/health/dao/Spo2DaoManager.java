package com.eltavel.fitup.health.dao;

import com.eltavel.fitup.health.db.Spo2Helper;

/**
 * The one open connection to "spo2.db" (see DbManager).
 */
public class Spo2DaoManager extends DbManager {
    private static final Spo2DaoManager instance = new Spo2DaoManager();

    public static Spo2DaoManager getInstance(Spo2Helper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

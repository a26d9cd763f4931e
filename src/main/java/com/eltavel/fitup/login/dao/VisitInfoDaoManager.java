/*
 * Gives the visitor profile database one shared manager. getInstance passes the caller's helper to
 * it on every call, as each VisitInfoDao method does.
 */
package com.eltavel.fitup.login.dao;

import com.eltavel.fitup.login.db.VisitInfoHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "visitInfo.db" (see DbManager).
 */
public class VisitInfoDaoManager extends DbManager {
    private static final VisitInfoDaoManager instance = new VisitInfoDaoManager();

    public static VisitInfoDaoManager getInstance(VisitInfoHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

/*
 * getInstance sets the given helper on the single shared instance on every call, so every BadgeDao
 * opens and closes through the same DbManager object.
 */
package com.eltavel.fitup.setup.dao;

import com.eltavel.fitup.setup.db.BadgeHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "badge.db" (see DbManager).
 */
public class BadgeDaoManager extends DbManager {
    private static final BadgeDaoManager instance = new BadgeDaoManager();

    public static BadgeDaoManager getInstance(BadgeHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

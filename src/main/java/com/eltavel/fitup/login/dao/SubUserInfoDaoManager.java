/*
 * One static instance serves every SubUserInfoDao. Each getInstance call sets the caller's helper
 * on it before returning it.
 */
package com.eltavel.fitup.login.dao;

import com.eltavel.fitup.login.db.SubUserInfoHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "subUserInfo.db" (see DbManager).
 */
public class SubUserInfoDaoManager extends DbManager {
    private static final SubUserInfoDaoManager instance = new SubUserInfoDaoManager();

    public static SubUserInfoDaoManager getInstance(SubUserInfoHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

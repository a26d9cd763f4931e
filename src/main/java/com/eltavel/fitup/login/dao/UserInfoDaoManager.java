/*
 * Gives every UserInfoDao call one shared manager for the saved-account database. getInstance
 * hands that manager the caller's helper before it returns it.
 */
package com.eltavel.fitup.login.dao;

import com.eltavel.fitup.login.db.UserInfoHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "userInfo.db" (see DbManager).
 */
public class UserInfoDaoManager extends DbManager {
    private static final UserInfoDaoManager instance = new UserInfoDaoManager();

    public static UserInfoDaoManager getInstance(UserInfoHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

/*
 * Gives the logged-in account database one shared manager. UserInfoResultDao's insert, update,
 * delete, query and close each fetch it through getInstance with their own helper.
 */
package com.eltavel.fitup.login.dao;

import com.eltavel.fitup.login.db.UserInfoResultHelper;
import com.eltavel.fitup.health.dao.DbManager;

/**
 * The one open connection to "userInfoResult.db" (see DbManager).
 */
public class UserInfoResultDaoManager extends DbManager {
    private static final UserInfoResultDaoManager instance = new UserInfoResultDaoManager();

    public static UserInfoResultDaoManager getInstance(UserInfoResultHelper helper) {
        instance.setHelper(helper);
        return instance;
    }
}

/*
 * Holds the current login state for the whole process: the logged-in user result, the visitor
 * result, the sub-user list, device connection records and a changed-user flag. Setting a user
 * result, or a visitor result that has visit info, also saves it through a DAO created the first
 * time it is needed. The identity queries check the logged-in result first, then the visitor
 * result; getUserID returns the visitor constant when neither is set.
 */
package com.eltavel.fitup.common;

import android.content.Context;

import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserConnectDeviceRecord;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;

import java.util.List;

/**
 * describe：用户个人中心登录管理
 */
public class UserManager {
    private UserInfoResultDao userInfoDao;
    private VisitInfoDao visitInfoDao;
    //无账户登录时的用户ID
    public static final String VISITORID = "visitor";
    private UserInfoResultBean uirb;
    private VisitInfoResultBean virb;
    //子用户列表
    private List<SubUserInfo> subUserInfos;
    private Context context;
    private static volatile UserManager instance = null;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean changedUser = false;

    private UserManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the Activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    public UserInfoResultBean getUirb() {
        return uirb;
    }

    public void setUirb(UserInfoResultBean uirb) {
        // The field is set even to null, which clears the in-memory user without touching the
        // saved data.
        this.uirb = uirb;
        if (uirb != null)
            updateUserInfo(uirb);
    }

    public VisitInfoResultBean getVirb() {
        return virb;
    }

    public void setVirb(VisitInfoResultBean virb) {
        // Only the inner visit info is saved; a result without one is kept in memory only.
        this.virb = virb;
        if (virb != null) {
            UserInfo userInfo = virb.getVisitInfo();
            if (userInfo != null)
                updateVisitInfo(userInfo);
        }
    }

    public List<SubUserInfo> getSubUserInfos() {
        return subUserInfos;
    }

    public void setSubUserInfos(List<SubUserInfo> subUserInfos) {
        this.subUserInfos = subUserInfos;
    }

    public boolean isChangedUser() {
        return changedUser;
    }

    public void setChangedUser(boolean changedUser) {
        this.changedUser = changedUser;
    }

    /**
     * The context of the first caller builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UkOptManager.class) {
                if (instance == null) {
                    instance = new UserManager(context);
                }
            }
        }
        return instance;
    }

    public String getUserID() {
        // Example: with no logged-in result and a visitor result whose ID is "42", the method
        // returns "42"; with neither set it returns VISITORID.
        String userID = "";
        if (uirb != null)
            userID = uirb.getUserID();
        else if (virb != null)
            userID = virb.getUserID();
        else {
            userID = VISITORID;
        }
        return userID;
    }

    /**
     * 是否是子用户
     */
    public boolean isSubUser() {
        boolean isSub = false;
        // When a logged-in result exists, the visitor result is not consulted, even if the
        // logged-in result has no sub-user.
        if (uirb != null) {
            UserInfo userInfo = uirb.getSubUserInfo();
            if (userInfo != null && userInfo instanceof SubUserInfo)
                isSub = true;
        } else {
            if (virb != null) {
                UserInfo userInfo = virb.getSubUserInfo();
                if (userInfo != null && userInfo instanceof SubUserInfo)
                    isSub = true;
            }
        }
        return isSub;
    }

    /**
     * 子用户名称
     */
    public String getSubUserName() {
        // Returns an empty string unless a family member is chosen.
        String subName = "";
        // Uses the same precedence as isSubUser, so the two always agree about which result's
        // sub-user is used.
        if (uirb != null) {
            UserInfo userInfo = uirb.getSubUserInfo();
            if (userInfo != null && userInfo instanceof SubUserInfo)
                subName = userInfo.getName();
        } else {
            if (virb != null) {
                UserInfo userInfo = virb.getSubUserInfo();
                if (userInfo != null && userInfo instanceof SubUserInfo)
                    subName = userInfo.getName();
            }
        }
        return subName;
    }

    /**
     * 更新登录用户信息
     */
    private void updateUserInfo(UserInfoResultBean uirb) {
        // Built on the first save, with the application context stored in the constructor.
        if (userInfoDao == null)
            userInfoDao = new UserInfoResultDao(context);
        userInfoDao.update(uirb);
    }

    /**
     * 更新登录访客信息
     */
    private void updateVisitInfo(UserInfo visitInfo) {
        if (visitInfoDao == null)
            visitInfoDao = new VisitInfoDao(context);
        visitInfoDao.update(visitInfo);
    }

    /**
     * Kept in memory only, with no DAO, and null until setRecords is called.
     */
    public List<UserConnectDeviceRecord> getRecords() {
        return records;
    }

    public void setRecords(List<UserConnectDeviceRecord> records) {
        this.records = records;
    }

    //登录用户的设备连接记录
    private List<UserConnectDeviceRecord> records;
}

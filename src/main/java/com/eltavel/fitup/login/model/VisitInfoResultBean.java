/*
 * The visitor's counterpart of UserInfoResultBean, with visitInfo in place of userinfo and no
 * session. VisitInfoDao stores only a UserInfo, so userID and subUserInfo are not part of its row.
 */
package com.eltavel.fitup.login.model;

/**
 * The visitor (no account): its profile and the selected sub-user.
 */
public class VisitInfoResultBean {

    private String userID;
    private UserInfo visitInfo;
    private SubUserInfo subUserInfo;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public UserInfo getVisitInfo() {
        return visitInfo;
    }

    public void setVisitInfo(UserInfo visitInfo) {
        this.visitInfo = visitInfo;
    }

    public SubUserInfo getSubUserInfo() {
        return subUserInfo;
    }

    public void setSubUserInfo(SubUserInfo subUserInfo) {
        this.subUserInfo = subUserInfo;
    }
}

/*
 * UserInfoResultDao stores this whole as one JSON text, keyed by userID, and rebuilds it in query.
 * FitupHttpUtil.keepAlive reads sessionID and userID from the application's copy of it. Changes to
 * userinfo or subUserInfo in memory reach storage only when UserInfoResultDao.insert or update is
 * called again.
 */
package com.eltavel.fitup.login.model;

/**
 * The logged-in account: the server's getUserInfo reply plus the session and the selected sub-user.
 */
public class UserInfoResultBean {

    private int result_code;
    private String sessionID;
    private String userID;
    private UserInfo userinfo;
    private SubUserInfo subUserInfo; //当前选择的子用户, null = 主账号

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public SubUserInfo getSubUserInfo() {
        return subUserInfo;
    }

    public void setSubUserInfo(SubUserInfo subUserInfo) {
        this.subUserInfo = subUserInfo;
    }
}

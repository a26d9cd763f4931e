/*
 * Plain holder of the session id, the user id and the UserInfo to send. The UserInfo is kept by
 * reference, so later changes to that object show up in this request.
 */
package com.eltavel.fitup.setup.model;

import com.eltavel.fitup.login.model.UserInfo;

/**
 * Request of updateUserInfo.
 */
public class UpdateUserInfoBean {

    private String sessionID;
    private String userID;
    private UserInfo userinfo;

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
}

/*
 * Body for getSubUsers. It carries the same sessionID and userID pair that FitupHttpUtil.session
 * builds as a map for other requests.
 */
package com.eltavel.fitup.login.model;

/**
 * Request of getSubUsers.
 */
public class SubUserRequestBean {

    private String userID;
    private String sessionID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}

/*
 * Plain holder of the userID and sessionID strings sent with the request; both are null until set.
 */
package com.eltavel.fitup.setup.model;

/**
 * Request of downloadBadgeInfo.
 */
public class DownloadbadgeBean {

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

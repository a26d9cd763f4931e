/*
 * Request body pairing a session ID and a user ID with one workout; plain fields with getters and
 * setters.
 */
package com.eltavel.fitup.sport.model;

/**
 * Request of the workout upload.
 */
public class UploadSportBean {

    private String sessionID;
    private String userID;
    /**
     * Holds the given bean reference; the setter does not copy it.
     */
    private SportInfoBean data;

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

    public SportInfoBean getData() {
        return data;
    }

    public void setData(SportInfoBean data) {
        this.data = data;
    }
}

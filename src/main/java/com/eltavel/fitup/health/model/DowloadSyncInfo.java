/*
 * A mutable request holder for a user ID, a session ID and an array of field names, exposed only
 * through getters and setters.
 */
package com.eltavel.fitup.health.model;

/**
 * Request of downloadSyncInfo.
 */
public class DowloadSyncInfo {

    private String userID;
    private String sessionID;
    private String[] fieldNames;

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

    public String[] getFieldNames() {
        return fieldNames;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through this request.
     */
    public void setFieldNames(String[] fieldNames) {
        this.fieldNames = fieldNames;
    }
}

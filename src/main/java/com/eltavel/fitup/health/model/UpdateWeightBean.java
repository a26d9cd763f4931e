/*
 * Request body holder that pairs the session and user ids with the weight entries. The array is
 * stored and returned by reference, so changes made through either side show in the other.
 */
package com.eltavel.fitup.health.model;

/**
 * Request of updateWeight.
 */
public class UpdateWeightBean {

    private String userID;
    private String sessionID;
    private WeightInfoBean[] data;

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

    public WeightInfoBean[] getData() {
        return data;
    }

    public void setData(WeightInfoBean[] data) {
        this.data = data;
    }
}

/*
 * Serializable so it can travel in an Intent extra, as SendCareActivity reads it under "cared"; it
 * holds only the user id and name.
 */
package com.eltavel.fitup.setup.model;

import java.io.Serializable;

/**
 * An app user found to send care to.
 */
public class FindUserInfo implements Serializable {

    private String userID;
    private String name;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

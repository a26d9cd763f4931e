/*
 * Gson fills this from the login reply. The sessionID and userID it carries are the same pair that
 * FitupHttpUtil's session-keyed requests send back to the server.
 */
package com.eltavel.fitup.login.model;

/**
 * Reply of login and thirdLogin.
 */
public class LoginResultBean {

    private int result_code;
    private String sessionID;
    private String userID;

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
}

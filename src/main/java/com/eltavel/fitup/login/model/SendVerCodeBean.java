/*
 * Gson serializes this as the sendVerCode body. Field names become the JSON keys, so renaming a
 * field renames the key that is sent, and appName goes out as a number.
 */
package com.eltavel.fitup.login.model;

/**
 * Request of sendVerCode.
 */
public class SendVerCodeBean {

    private String username;
    private String type; //PHONE
    private int appName;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAppName() {
        return appName;
    }

    public void setAppName(int appName) {
        this.appName = appName;
    }
}

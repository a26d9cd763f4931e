package com.eltavel.fitup.login.model;

/**
 * A saved account name and the salted hash of its password.
 */
public class UserRequestBean {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

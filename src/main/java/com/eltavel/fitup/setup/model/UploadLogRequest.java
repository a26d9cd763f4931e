/*
 * Plain holder of one upload: the day string, the user name, the log text and a mode string. All
 * four are null until their setters are called, and nothing here checks their values.
 */
package com.eltavel.fitup.setup.model;

/**
 * Request of uploadLog: one day's log of a user.
 */
public class UploadLogRequest {

    private String datestr;
    private String username;
    private String content;
    private String mode; //OVERWRITE

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}

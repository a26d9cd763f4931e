package com.eltavel.fitup.setup.model;

/**
 * A badge the user earned: its id, the day and the time it was earned (ms; seconds from the server).
 */
public class Badge {

    private int badgeID;
    private String datestr;
    private long t;

    public int getBadgeID() {
        return badgeID;
    }

    public void setBadgeID(int badgeID) {
        this.badgeID = badgeID;
    }

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}

/*
 * A mutable request holder: session and user IDs, a QueryTime both at top level and inside a
 * HealthDataFilter, and a day count. The two QueryTime references are independent and nothing here
 * keeps them equal.
 */
package com.eltavel.fitup.health.model;

/**
 * Request of getDataByDate: the account's records in a time window.
 */
public class GetDataByDateBean {

    private String sessionID;
    private String userID;
    /**
     * Top-level time window; it is separate from the one inside filter.
     */
    private QueryTime t;
    private HealthDataFilter filter;
    /**
     * An int that is 0 until set.
     */
    private int days;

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

    public QueryTime getT() {
        return t;
    }

    public void setT(QueryTime t) {
        this.t = t;
    }

    public HealthDataFilter getFilter() {
        return filter;
    }

    public void setFilter(HealthDataFilter filter) {
        this.filter = filter;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}

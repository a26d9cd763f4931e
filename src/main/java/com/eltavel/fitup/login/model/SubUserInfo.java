/*
 * A family member: the UserInfo profile plus account, session and selection fields. Gson writes
 * the inherited fields and these fields into one flat JSON object, both in getSubUsers replies and
 * when UserInfoResultBean stores the selected member. If a field is added here under a name
 * UserInfo already uses, Gson refuses to serialize the class.
 */
package com.eltavel.fitup.login.model;

/**
 * A family member (sub-user) of an account, or the account itself in the family list.
 */
public class SubUserInfo extends UserInfo {

    /**
     * userID and sessionID sit beside subUserID and subSessionID, so one object carries both the
     * owning account's session and the member's own session.
     */
    private String userID; //主账号
    private String sessionID;
    private String subUserID;
    private String subSessionID;
    private String subUserName;
    /**
     * Gson leaves a missing boolean false, so a record whose JSON lacks selectFlag or local counts
     * as neither selected nor local.
     */
    private boolean selectFlag; //当前用户
    private boolean local; //本地(访客)子用户
    private long lastSyncDeviceTime;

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

    public String getSubUserID() {
        return subUserID;
    }

    public void setSubUserID(String subUserID) {
        this.subUserID = subUserID;
    }

    public String getSubSessionID() {
        return subSessionID;
    }

    public void setSubSessionID(String subSessionID) {
        this.subSessionID = subSessionID;
    }

    public String getSubUserName() {
        return subUserName;
    }

    public void setSubUserName(String subUserName) {
        this.subUserName = subUserName;
    }

    public boolean isSelectFlag() {
        return selectFlag;
    }

    public void setSelectFlag(boolean selectFlag) {
        this.selectFlag = selectFlag;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public long getLastSyncDeviceTime() {
        return lastSyncDeviceTime;
    }

    public void setLastSyncDeviceTime(long lastSyncDeviceTime) {
        this.lastSyncDeviceTime = lastSyncDeviceTime;
    }
}

/*
 * A profile object that Gson moves between server JSON and local storage. VisitInfoDao keeps it
 * whole as the visitor's row, UserInfoResultBean nests it as userinfo, and SubUserInfo extends it
 * for family members. Field names are the JSON keys, so renaming one makes that value vanish from
 * rows already stored and from server replies. Goals, wake-up time and the bound watch all live
 * here next to the personal data, and one object carries all of them.
 */
package com.eltavel.fitup.login.model;

import java.util.List;

/**
 * A user's profile, goals and bound watch, as the server keeps it under "userinfo".
 */
public class UserInfo implements Cloneable {

    private String name;
    private String gender; //MALE / FEMALE
    private String profilePhoto;
    private String birthday; //yyyy-MM-dd
    private int maxRate;
    private float height; //cm
    private float weight; //kg
    /**
     * targetWeight, targetStep, targetSleepPeriod and targetKcal default to 0 when the JSON lacks
     * them, and a caller cannot tell that apart from a stored 0.
     */
    private float targetWeight;
    private int targetStep;
    private int targetSleepPeriod;
    private int targetKcal;
    /**
     * The wake-up time is kept as two ints, and nothing in this class bounds them to 0–23 and
     * 0–59.
     */
    private int wakeUpHour;
    private int wakeUpMinute;
    private String skinColor;
    private String phone;
    private int langCode;
    private String timeZone;
    private String recCountry;
    private String recCity;
    /**
     * The bound watch is kept twice: in these fields and as records in deviceHistory. Nothing in
     * this class keeps the two in step.
     */
    private String deviceName;
    private String deviceMac;
    private int deviceIsPair; //1 已绑定
    private int deviceNumber;
    /**
     * This is null, not empty, when the JSON has no deviceHistory key.
     */
    private List<UserConnectDeviceRecord> deviceHistory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getTargetSleepPeriod() {
        return targetSleepPeriod;
    }

    public void setTargetSleepPeriod(int targetSleepPeriod) {
        this.targetSleepPeriod = targetSleepPeriod;
    }

    public int getTargetKcal() {
        return targetKcal;
    }

    public void setTargetKcal(int targetKcal) {
        this.targetKcal = targetKcal;
    }

    public int getWakeUpHour() {
        return wakeUpHour;
    }

    public void setWakeUpHour(int wakeUpHour) {
        this.wakeUpHour = wakeUpHour;
    }

    public int getWakeUpMinute() {
        return wakeUpMinute;
    }

    public void setWakeUpMinute(int wakeUpMinute) {
        this.wakeUpMinute = wakeUpMinute;
    }

    public String getSkinColor() {
        return skinColor;
    }

    public void setSkinColor(String skinColor) {
        this.skinColor = skinColor;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLangCode() {
        return langCode;
    }

    public void setLangCode(int langCode) {
        this.langCode = langCode;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getRecCountry() {
        return recCountry;
    }

    public void setRecCountry(String recCountry) {
        this.recCountry = recCountry;
    }

    public String getRecCity() {
        return recCity;
    }

    public void setRecCity(String recCity) {
        this.recCity = recCity;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getDeviceIsPair() {
        return deviceIsPair;
    }

    public void setDeviceIsPair(int deviceIsPair) {
        this.deviceIsPair = deviceIsPair;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public List<UserConnectDeviceRecord> getDeviceHistory() {
        return deviceHistory;
    }

    public void setDeviceHistory(List<UserConnectDeviceRecord> deviceHistory) {
        this.deviceHistory = deviceHistory;
    }

    /**
     * Shallow copy: deviceHistory is shared with the original.
     */
    @Override
    public Object clone() {
        // super.clone copies every field, including SubUserInfo's when it is called on one, and
        // keeps the runtime class. A cloned SubUserInfo therefore stays a SubUserInfo.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, because the class implements Cloneable. Wrapping the
            // exception keeps clone free of a checked exception for callers.
            throw new AssertionError(e);
        }
    }
}

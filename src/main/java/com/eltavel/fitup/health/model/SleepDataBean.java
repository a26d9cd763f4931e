/*
 * Plain holder for one night's figures; setters store values unchecked. Nothing ties allSleepTime
 * to deepSleepTime plus lightSleepTime, or requires sleepUp to come after sleepDown. Unset numbers
 * read as 0 and unset strings as null.
 */
package com.eltavel.fitup.health.model;

/**
 * One night's sleep, for the sleep card.
 */
public class SleepDataBean {

    private String datestr;
    private long sleepDown; //毫秒
    private long sleepUp; //毫秒
    private int allSleepTime; //分钟
    private int deepSleepTime; //分钟
    private int lightSleepTime; //分钟
    /**
     * The setter does not clamp to the 1-5 range, so out-of-range values are stored as given.
     */
    private int sleepQulity; //1-5
    private String sleepLine;

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public long getSleepDown() {
        return sleepDown;
    }

    public void setSleepDown(long sleepDown) {
        this.sleepDown = sleepDown;
    }

    public long getSleepUp() {
        return sleepUp;
    }

    public void setSleepUp(long sleepUp) {
        this.sleepUp = sleepUp;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public void setAllSleepTime(int allSleepTime) {
        this.allSleepTime = allSleepTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getSleepQulity() {
        return sleepQulity;
    }

    public void setSleepQulity(int sleepQulity) {
        this.sleepQulity = sleepQulity;
    }

    public String getSleepLine() {
        return sleepLine;
    }

    public void setSleepLine(String sleepLine) {
        this.sleepLine = sleepLine;
    }
}

/*
 * A flat sleep record: a type tag, a day, a record time, fall-asleep and wake times, minute
 * totals, a quality score, a per-minute line and an upload flag. Every value is stored as given,
 * and nothing here computes one field from another.
 */
package com.eltavel.fitup.health.model;

/**
 * A sleep record (dataType "SLEEP"): one night's sleep.
 */
public class HomeSleepBean {

    private String dataType;
    private String datestr; //yyyy-MM-dd
    private long t; //毫秒
    /**
     * sleepDown and sleepUp are separate from t; for example, times 8 hours apart span 480
     * minutes, but allSleepTime is not derived from them.
     */
    private long sleepDown; //入睡 毫秒
    private long sleepUp; //醒来 毫秒
    /**
     * Nothing here checks that allSleepTime equals deepSleepTime plus lightSleepTime.
     */
    private int allSleepTime; //分钟
    private int deepSleepTime; //分钟
    private int lightSleepTime; //分钟
    /**
     * The range is not enforced, and the default 0 lies outside it, which marks a score that was
     * never set.
     */
    private int sleepQulity; //1-5
    /**
     * With one character per minute, a 480-minute night gives a 480-character string; the length
     * is not checked here.
     */
    private String sleepLine; //每分钟一位: 0 深睡 1 浅睡 2 清醒
    /**
     * Starts at 0 on a new instance, so it counts as not uploaded until set.
     */
    private int uploaded; //0 = 未上传

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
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

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}

// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerAlarmPacket: one alarm of the plain alarm list (year counted from 2000, day flags one bit per weekday, 0 = once).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerAlarmPacket {
    private int mId;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private byte mDayFlags;

    public int getId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getYear() {
        return mYear;
    }

    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    public int getmMonth() {
        return mMonth;
    }

    public void setmMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public void setmDay(int mDay) {
        this.mDay = mDay;
    }

    public int getHour() {
        return mHour;
    }

    public void setmHour(int mHour) {
        this.mHour = mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setmMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    public byte getDayFlags() {
        return mDayFlags;
    }

    public void setmDayFlags(byte mDayFlags) {
        this.mDayFlags = mDayFlags;
    }
}

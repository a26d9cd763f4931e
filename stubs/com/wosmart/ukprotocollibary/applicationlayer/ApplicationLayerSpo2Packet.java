// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerSpo2Packet: one blood-oxygen reading (year counted from 2000, minute of the day, current, highest and lowest value).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerSpo2Packet {
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mMinutes;
    private int mCurValue;
    private int mMaxValue;
    private int mMinValue;

    public ApplicationLayerSpo2Packet(int mYear, int mMonth, int mDay, int mMinutes, int mCurValue, int mMaxValue, int mMinValue) {
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mDay = mDay;
        this.mMinutes = mMinutes;
        this.mCurValue = mCurValue;
        this.mMaxValue = mMaxValue;
        this.mMinValue = mMinValue;
    }

    public int getmYear() {
        return mYear;
    }

    public int getmMonth() {
        return mMonth;
    }

    public int getmDay() {
        return mDay;
    }

    public int getmMinutes() {
        return mMinutes;
    }

    public int getmCurValue() {
        return mCurValue;
    }

    public int getmMaxValue() {
        return mMaxValue;
    }

    public int getmMinValue() {
        return mMinValue;
    }

    @Override
    public String toString() {
        return "ApplicationLayerSpo2Packet{mYear=" + mYear + ", mMonth=" + mMonth + ", mDay=" + mDay + ", mMinutes=" + mMinutes + ", mCurValue=" + mCurValue + ", mMaxValue=" + mMaxValue + ", mMinValue=" + mMinValue + "}";
    }
}

/*
 * A workout record that crosses Activities as a Parcelable and is stored by SportDataDao as Gson
 * JSON. Parcel reading and writing must list the fields in the same order. getDurationMillis turns
 * the raw duration into milliseconds whatever unit the source used, and the screens rely on it for
 * display and totals.
 */
package com.eltavel.fitup.sport.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One workout: its kind, time, totals, heart rates and picture (a watch or phone workout).
 */
public class SportInfoBean implements Parcelable {

    /**
     * The key SportDataDao deletes by before inserting, so one stored row exists per dmKey.
     */
    private String dmKey; //t-mac
    private String sportType; //来源, 如 UK
    /**
     * Indexes the sport name arrays (0 to 7); SportDataDao counts 1 and 2 as runs, and
     * getDurationMillis treats 9 and 10 apart.
     */
    private int sportModel;
    /**
     * A "yyyy-MM-dd" day, the key of SportDataDao's per-day queries.
     */
    private String datestr;
    /**
     * Multiplied by 1000 before being formatted as a time of day.
     */
    private long t; //秒
    /**
     * Raw value in either unit; read it through getDurationMillis for display or sums.
     */
    private int duration; //毫秒; a UK watch's record (models other than 9 and 10) keeps seconds
    private int durPause;
    private int steps;
    private float length; //km
    private float energy; //kcal
    private int rateArrayType;
    /**
     * May be null; Parcel's writeIntArray and createIntArray carry a null array through as null.
     */
    private int[] arrHB;
    private int avgHB;
    private int respirationRate;
    private int respirationRateMinute;
    private String picture;

    public SportInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one must be added to the
     * other at the same place.
     */
    protected SportInfoBean(Parcel in) {
        dmKey = in.readString();
        sportType = in.readString();
        sportModel = in.readInt();
        datestr = in.readString();
        t = in.readLong();
        duration = in.readInt();
        durPause = in.readInt();
        steps = in.readInt();
        length = in.readFloat();
        energy = in.readFloat();
        rateArrayType = in.readInt();
        arrHB = in.createIntArray();
        avgHB = in.readInt();
        respirationRate = in.readInt();
        respirationRateMinute = in.readInt();
        picture = in.readString();
    }

    public String getDmKey() {
        return dmKey;
    }

    public void setDmKey(String dmKey) {
        this.dmKey = dmKey;
    }

    public String getSportType() {
        return sportType;
    }

    public void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public int getSportModel() {
        return sportModel;
    }

    public void setSportModel(int sportModel) {
        this.sportModel = sportModel;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** The duration in milliseconds, for records in either unit. */
    public long getDurationMillis() {
        // "UK".equals also handles a null sportType. Source "UK", model 1, duration 1800 gives
        // 1,800,000 ms; model 9 with 1800 stays 1800 ms.
        boolean seconds = "UK".equals(sportType) && sportModel != 9 && sportModel != 10;
        // The 1000L makes the product a long, so a large count of seconds cannot overflow an int.
        return seconds ? duration * 1000L : duration;
    }

    public int getDurPause() {
        return durPause;
    }

    public void setDurPause(int durPause) {
        this.durPause = durPause;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public float getEnergy() {
        return energy;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public int getRateArrayType() {
        return rateArrayType;
    }

    public void setRateArrayType(int rateArrayType) {
        this.rateArrayType = rateArrayType;
    }

    public int[] getArrHB() {
        return arrHB;
    }

    public void setArrHB(int[] arrHB) {
        this.arrHB = arrHB;
    }

    public int getAvgHB() {
        return avgHB;
    }

    public void setAvgHB(int avgHB) {
        this.avgHB = avgHB;
    }

    public int getRespirationRate() {
        return respirationRate;
    }

    public void setRespirationRate(int respirationRate) {
        this.respirationRate = respirationRate;
    }

    public int getRespirationRateMinute() {
        return respirationRateMinute;
    }

    public void setRespirationRateMinute(int respirationRateMinute) {
        this.respirationRateMinute = respirationRateMinute;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, field for field.
        dest.writeString(dmKey);
        dest.writeString(sportType);
        dest.writeInt(sportModel);
        dest.writeString(datestr);
        dest.writeLong(t);
        dest.writeInt(duration);
        dest.writeInt(durPause);
        dest.writeInt(steps);
        dest.writeFloat(length);
        dest.writeFloat(energy);
        dest.writeInt(rateArrayType);
        dest.writeIntArray(arrHB);
        dest.writeInt(avgHB);
        dest.writeInt(respirationRate);
        dest.writeInt(respirationRateMinute);
        dest.writeString(picture);
    }

    /**
     * Android uses this to rebuild the bean, for example when getParcelableExtra reads "info".
     */
    public static final Creator<SportInfoBean> CREATOR = new Creator<SportInfoBean>() {
        @Override
        public SportInfoBean createFromParcel(Parcel in) {
            return new SportInfoBean(in);
        }

        @Override
        public SportInfoBean[] newArray(int size) {
            return new SportInfoBean[size];
        }
    };

    @Override
    public String toString() {
        // Lists only some fields; durPause, rateArrayType, arrHB, respiration values and picture
        // are left out.
        return "SportInfoBean{" +
                "dmKey='" + dmKey + '\'' +
                ", sportType='" + sportType + '\'' +
                ", sportModel=" + sportModel +
                ", datestr='" + datestr + '\'' +
                ", t=" + t +
                ", duration=" + duration +
                ", steps=" + steps +
                ", length=" + length +
                ", energy=" + energy +
                ", avgHB=" + avgHB +
                '}';
    }
}

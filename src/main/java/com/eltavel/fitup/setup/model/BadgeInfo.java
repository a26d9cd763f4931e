/*
 * Passed between screens as a Parcelable. The parcel holds the id as an int followed by lastT as a
 * long. The Parcel constructor must read them in the same order that writeToParcel writes them.
 */
package com.eltavel.fitup.setup.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A badge shown on its own screen: the badge id and when it was last earned (ms).
 */
public class BadgeInfo implements Parcelable {

    private int ID;
    private long lastT;

    public BadgeInfo() {
    }

    protected BadgeInfo(Parcel in) {
        ID = in.readInt();
        lastT = in.readLong();
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public long getLastT() {
        return lastT;
    }

    public void setLastT(long lastT) {
        this.lastT = lastT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeLong(lastT);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a BadgeInfo, or an array of them,
     * from a parcel.
     */
    public static final Creator<BadgeInfo> CREATOR = new Creator<BadgeInfo>() {
        @Override
        public BadgeInfo createFromParcel(Parcel in) {
            return new BadgeInfo(in);
        }

        @Override
        public BadgeInfo[] newArray(int size) {
            return new BadgeInfo[size];
        }
    };
}

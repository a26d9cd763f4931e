/*
 * Plain data object that travels between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the five fields in the same order: name, phone, selected, character,
 * mType. character and mType can be set only through the full constructor, since they have getters
 * but no setters.
 */
package com.eltavel.fitup.setup.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact for the watch's address book, or a letter header row of a contact list
 * (mType: the row kind, as the list that builds it numbers them).
 */
public class Contract implements Parcelable {

    private String name;
    private String phone;
    private boolean selected;
    private String character; //分组字母
    private int mType;

    public Contract() {
    }

    public Contract(String name, String phone, boolean selected, String character, int mType) {
        this.name = name;
        this.phone = phone;
        this.selected = selected;
        this.character = character;
        this.mType = mType;
    }

    protected Contract(Parcel in) {
        name = in.readString();
        phone = in.readString();
        // selected travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        selected = in.readByte() != 0;
        character = in.readString();
        mType = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCharacter() {
        return character;
    }

    public int getmType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(character);
        dest.writeInt(mType);
    }

    public static final Creator<Contract> CREATOR = new Creator<Contract>() {
        @Override
        public Contract createFromParcel(Parcel in) {
            return new Contract(in);
        }

        @Override
        public Contract[] newArray(int size) {
            return new Contract[size];
        }
    };
}

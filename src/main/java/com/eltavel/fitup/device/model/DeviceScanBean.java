/*
 * Result of a device scan that can be sent through a Parcel: a type name, name, signal strength,
 * UUID string and a list of DeviceInfoBean entries. The list is written with writeTypedList and
 * read back through DeviceInfoBean.CREATOR, so each entry uses DeviceInfoBean's own parcel layout.
 */
package com.eltavel.fitup.device.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeviceScanBean implements Parcelable {

    private String typeName;//设备型号
    private String name; //设备名
    private int rssi; //设备信号强度
    /**
     * May be null; a null list is written as a -1 count and comes back as null rather than as an
     * empty list.
     */
    private List<DeviceInfoBean> results;
    private String uuidsString;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public List<DeviceInfoBean> getResults() {
        return results;
    }

    public void setResults(List<DeviceInfoBean> results) {
        this.results = results;
    }

    public String getUuidsString() {
        return uuidsString;
    }

    public void setUuidsString(String uuidsString) {
        this.uuidsString = uuidsString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(typeName);
        parcel.writeString(name);
        parcel.writeInt(rssi);
        // Writes the element count and then each DeviceInfoBean through its own writeToParcel,
        // between name/rssi and uuidsString; the constructor below must read in this same order.
        parcel.writeTypedList(results);
        parcel.writeString(uuidsString);
    }

    public DeviceScanBean() {
    }

    protected DeviceScanBean(Parcel in) {
        typeName = in.readString();
        name = in.readString();
        rssi = in.readInt();
        // Rebuilds each entry with DeviceInfoBean.CREATOR, so the element layout is whatever
        // DeviceInfoBean writes.
        results = in.createTypedArrayList(DeviceInfoBean.CREATOR);
        uuidsString = in.readString();
    }

    /**
     * This CREATOR is what Parcel calls to rebuild a scan result from an intent or bundle.
     */
    public static final Creator<DeviceScanBean> CREATOR = new Creator<DeviceScanBean>() {
        @Override
        public DeviceScanBean createFromParcel(Parcel in) {
            return new DeviceScanBean(in);
        }

        @Override
        public DeviceScanBean[] newArray(int size) {
            return new DeviceScanBean[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceScanBean{" +
                "typeName='" + typeName + '\'' +
                ", name='" + name + '\'' +
                ", rssi=" + rssi +
                ", results=" + results +
                ", uuidsString='" + uuidsString + '\'' +
                '}';
    }
}

/*
 * Device record that can be sent through an Android Parcel. It holds the name, signal strength,
 * MAC, connection, wear and battery states, UUID string, image and device number. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and CREATOR is what
 * rebuilds an instance from a parcel. DeviceScanBean reads its result list through that CREATOR.
 */
package com.eltavel.fitup.device.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfoBean implements Parcelable {

    private String name; //设备名
    private int rssi; //设备信号强度
    private String mac; //设备地址
    private int connectStatus; //蓝牙连接状态
    private int earStatus; //耳机佩戴状态
    private int batteryStatus; //电池充电状态
    private int batteryType;
    private int batteryLevel; //电池电量
    private String uuidsString;
    private String deviceImg; //设备图片
    /**
     * Starts at 0, so an instance made with any of the short constructors reports device number 0
     * until it is set.
     */
    private int devNum=0;

    public DeviceInfoBean() {

    }

    /**
     * The reads follow writeToParcel field by field: name, rssi, mac, the five status ints,
     * uuidsString, deviceImg, then devNum. A field added to one side must be added to the other at
     * the same position, or every later value is read from the wrong slot.
     */
    protected DeviceInfoBean(Parcel in) {
        name = in.readString();
        rssi = in.readInt();
        mac = in.readString();
        connectStatus = in.readInt();
        earStatus = in.readInt();
        batteryStatus = in.readInt();
        batteryType = in.readInt();
        batteryLevel = in.readInt();
        uuidsString = in.readString();
        deviceImg = in.readString();
        devNum = in.readInt();
    }

    /**
     * Leaves the status fields and battery values at 0, and uuidsString and deviceImg at null.
     */
    public DeviceInfoBean(String name, int rssi, String mac) {
        this.name = name;
        this.rssi = rssi;
        this.mac = mac;
    }

    /**
     * Same as the three-argument constructor, but also keeps the UUID string.
     */
    public DeviceInfoBean(String name, int rssi, String mac, String uuids) {
        this.name = name;
        this.rssi = rssi;
        this.mac = mac;
        this.uuidsString = uuids;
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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public int getEarStatus() {
        return earStatus;
    }

    public void setEarStatus(int earStatus) {
        this.earStatus = earStatus;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public int getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(int batteryType) {
        this.batteryType = batteryType;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getUuidsString() {
        return uuidsString;
    }

    public void setUuidsString(String uuidsString) {
        this.uuidsString = uuidsString;
    }

    public String getDeviceImg() {
        return deviceImg;
    }

    public void setDeviceImg(String deviceImg) {
        this.deviceImg = deviceImg;
    }

    public int getDevNum() {
        return devNum;
    }

    public void setDevNum(int devNum) {
        this.devNum = devNum;
    }

    /**
     * Lists every field, including the battery and status values, so the whole record shows in
     * logs.
     */
    @Override
    public String toString() {
        return "DeviceInfoBean{" +
                "name='" + name + '\'' +
                ", rssi=" + rssi +
                ", mac='" + mac + '\'' +
                ", connectStatus=" + connectStatus +
                ", earStatus=" + earStatus +
                ", batteryStatus=" + batteryStatus +
                ", batteryType=" + batteryType +
                ", batteryLevel=" + batteryLevel +
                ", uuidsString='" + uuidsString + '\'' +
                ", deviceImg='" + deviceImg + '\'' +
                ", devNum=" + devNum +
                '}';
    }

    /**
     * A return value of 0 tells the Parcel that no file descriptors are held.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; the write order here defines the layout that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(rssi);
        parcel.writeString(mac);
        parcel.writeInt(connectStatus);
        parcel.writeInt(earStatus);
        parcel.writeInt(batteryStatus);
        parcel.writeInt(batteryType);
        parcel.writeInt(batteryLevel);
        parcel.writeString(uuidsString);
        parcel.writeString(deviceImg);
        parcel.writeInt(devNum);
    }

    /**
     * Parcelable types must expose this static CREATOR so that Parcel can rebuild them, and
     * DeviceScanBean passes it to createTypedArrayList.
     */
    public static final Creator<DeviceInfoBean> CREATOR = new Creator<DeviceInfoBean>() {
        @Override
        public DeviceInfoBean createFromParcel(Parcel in) {
            return new DeviceInfoBean(in);
        }

        @Override
        public DeviceInfoBean[] newArray(int size) {
            return new DeviceInfoBean[size];
        }
    };
}

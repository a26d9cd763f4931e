/*
 * Connected-device record that can be sent through a Parcel. It holds the connection flag, name,
 * MAC, signal strength as text, device number, firmware text and reconnect-failure count. The
 * fragment uses the MAC to look up saved style preferences, and the name and devNum to query local
 * style rows. The string fields start as "" instead of null, so a new or partly built instance
 * still gives usable keys.
 */
package com.eltavel.fitup.device.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Devices implements Parcelable {
    /**
     * Stored in the parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isConnect = false;//连接状态
    private String name="";  //设备名
    private String mac="";   //设备地址
    /**
     * Kept as text here, unlike the int rssi in DeviceInfoBean.
     */
    private String rssi=""; //信号强度
    /**
     * Turned into a string by the fragment to form part of its local style query.
     */
    private int devNum=0;//设备型号
    private String devFm="";//设备固件版本
    private int failIndent=0;//手表记录的重连失败的次数

    public Devices() {

    }

    /**
     * Leaves devNum and failIndent at 0 and devFm at "".
     */
    public Devices(boolean isConnect, String name, String mac, String rssi) {
        this.isConnect = isConnect;
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    /**
     * The read order matches writeToParcel: the flag byte, name, mac, rssi, devNum, devFm, then
     * failIndent. Any byte other than 0 is read as connected.
     */
    protected Devices(Parcel in) {
        isConnect = in.readByte() != 0;
        name = in.readString();
        mac = in.readString();
        rssi = in.readString();
        devNum = in.readInt();
        devFm = in.readString();
        failIndent = in.readInt();
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public int getDevNum() {
        return devNum;
    }

    public void setDevNum(int devNum) {
        this.devNum = devNum;
    }

    public String getDevFm() {
        return devFm;
    }

    public void setDevFm(String devFm) {
        this.devFm = devFm;
    }

    public int getFailIndent() {
        return failIndent;
    }

    public void setFailIndent(int failIndent) {
        this.failIndent = failIndent;
    }

    /**
     * Leaves failIndent out of the text.
     */
    @Override
    public String toString() {
        return "Devices{" +
                "isConnect=" + isConnect +
                ", name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", rssi='" + rssi + '\'' +
                ", devNum=" + devNum +
                ", devFm='" + devFm + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A boolean is written as a byte, since the constructor reads it with readByte.
        parcel.writeByte((byte) (isConnect ? 1 : 0));
        parcel.writeString(name);
        parcel.writeString(mac);
        parcel.writeString(rssi);
        parcel.writeInt(devNum);
        parcel.writeString(devFm);
        parcel.writeInt(failIndent);
    }

    /**
     * Parcel calls this CREATOR to rebuild a Devices instance; newArray only sizes the array and
     * fills no entries.
     */
    public static final Creator<Devices> CREATOR = new Creator<Devices>() {
        @Override
        public Devices createFromParcel(Parcel in) {
            return new Devices(in);
        }

        @Override
        public Devices[] newArray(int size) {
            return new Devices[size];
        }
    };
}

/*
 * Plain holder that DeviceScanListener.onDeviceFond receives for each watch a scan finds. All four
 * fields are set through setters, which check nothing.
 */
package com.eltavel.fitup.deviceopt.model;

/**
 * A watch seen by a scan: name, address, signal strength and advertised service UUIDs.
 */
public class BleDevice {
    private String name;
    private String mac;
    private int rssi;
    private String uuidsString;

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

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getUuidsString() {
        return uuidsString;
    }

    public void setUuidsString(String uuidsString) {
        this.uuidsString = uuidsString;
    }

    /**
     * Values print unquoted, so a fresh instance prints BleDevice{name=null, mac=null, rssi=0,
     * uuidsString=null}.
     */
    @Override
    public String toString() {
        return "BleDevice{" + "name=" + name
                + ", mac=" + mac
                + ", rssi=" + rssi
                + ", uuidsString=" + uuidsString + "}";
    }
}

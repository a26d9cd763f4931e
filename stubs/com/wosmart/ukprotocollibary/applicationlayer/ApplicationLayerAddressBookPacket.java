// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerAddressBookPacket: one address-book packet: a header (send state 0, count) or a contact (send state 2, name, phone).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerAddressBookPacket {
    private int sendState;
    private int addressLen;
    private String addressName;
    private String addressPhone;

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setAddressLen(int addressLen) {
        this.addressLen = addressLen;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressPhone() {
        return addressPhone;
    }

    public void setAddressPhone(String addressPhone) {
        this.addressPhone = addressPhone;
    }
}

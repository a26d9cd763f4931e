package com.eltavel.fitup.device.model;

/**
 * One packet of the address book sent to a UK watch: the header with the count, or one contact.
 */
public class SendAddressBook {

    private int sendState; //0 表头 / 2 联系人
    private int addressLen;
    private String addressName;
    private String addressPhone;

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getAddressLen() {
        return addressLen;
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

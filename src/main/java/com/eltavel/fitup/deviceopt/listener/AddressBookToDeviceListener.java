package com.eltavel.fitup.deviceopt.listener;

/**
 * Reply of the watch while contacts are sent to it.
 */
public interface AddressBookToDeviceListener {
    void onDeviceRsp(int sendState);
}

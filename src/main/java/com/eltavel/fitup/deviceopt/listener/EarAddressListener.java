package com.eltavel.fitup.deviceopt.listener;

/**
 * Address and state of the earphone paired with the watch.
 */
public interface EarAddressListener {
    void onSuccess(String address, int type, int state);

    void onFail();
}

package com.eltavel.fitup.deviceopt.listener;

/**
 * The watch asks to find the phone.
 */
public interface FindPhoneListener {
    void onFindPhone();

    void onFindPhone(int power);
}

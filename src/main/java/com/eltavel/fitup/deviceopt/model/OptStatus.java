package com.eltavel.fitup.deviceopt.model;

/**
 * Result of a read or write on the watch.
 */
public enum OptStatus {
    READ_SUCCESS, READ_FAIL, SETTING_SUCCESS, SETTING_FAIL
}

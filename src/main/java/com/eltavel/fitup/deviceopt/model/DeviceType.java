package com.eltavel.fitup.deviceopt.model;

/**
 * The SDK that serves the connected watch.
 */
public enum DeviceType {
    UK, VEP, ZH
}

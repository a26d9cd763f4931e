package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of clearing the watch's data. The UK watch leaves it unused.
 */
public interface ClearDeviceListener {
}

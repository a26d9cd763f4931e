package com.eltavel.fitup.deviceopt.listener;

/**
 * Result of resetting the watch password. The UK watch leaves it unused.
 */
public interface PwdListener {
}

package com.eltavel.fitup.deviceopt.listener;

/**
 * Meeting reminder. The UK watch leaves it unused.
 */
public interface MeetingListener {
}

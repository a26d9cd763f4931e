package com.eltavel.fitup.deviceopt.listener;

/**
 * Heart-rate alarm setting. The UK watch leaves it unused.
 */
public interface HeartRateReminderListener {
}

package com.eltavel.fitup.deviceopt.model;

/**
 * A heart-rate alarm setting. Only named by IOptManager calls that the UK watch leaves empty.
 */
public class HeartRateReminder {
}

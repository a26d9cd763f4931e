package com.eltavel.fitup.deviceopt.model;

/**
 * Data pushed to the watch's default pages. Only named by IOptManager calls that the UK watch leaves empty.
 */
public class DefaultPagerData {
}

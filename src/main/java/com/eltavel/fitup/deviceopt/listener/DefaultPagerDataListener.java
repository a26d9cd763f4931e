package com.eltavel.fitup.deviceopt.listener;

/**
 * Data for the default pages of the watch. The UK watch leaves it unused.
 */
public interface DefaultPagerDataListener {
}

package com.eltavel.fitup.deviceopt.listener;

/**
 * Default pages of the watch. The UK watch leaves it unused.
 */
public interface DefaultPagerConfigListener {
}

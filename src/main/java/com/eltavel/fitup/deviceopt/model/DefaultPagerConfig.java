package com.eltavel.fitup.deviceopt.model;

/**
 * Which pages the watch shows. Only named by IOptManager calls that the UK watch leaves empty.
 */
public class DefaultPagerConfig {
}

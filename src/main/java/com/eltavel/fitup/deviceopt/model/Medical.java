package com.eltavel.fitup.deviceopt.model;

/**
 * A medicine reminder. Only named by IOptManager calls that the UK watch leaves empty.
 */
public class Medical {
}

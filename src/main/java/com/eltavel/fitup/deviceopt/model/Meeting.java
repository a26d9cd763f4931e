package com.eltavel.fitup.deviceopt.model;

/**
 * A meeting reminder. Only named by IOptManager calls that the UK watch leaves empty.
 */
public class Meeting {
}

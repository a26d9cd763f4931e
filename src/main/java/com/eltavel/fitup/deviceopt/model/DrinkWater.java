package com.eltavel.fitup.deviceopt.model;

/**
 * A drink-water reminder. Only named by IOptManager calls that the UK watch leaves empty.
 */
public class DrinkWater {
}

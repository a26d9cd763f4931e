package com.eltavel.fitup.deviceopt.listener;

/**
 * Drink-water reminder. The UK watch leaves it unused.
 */
public interface DrinkWaterListener {
}

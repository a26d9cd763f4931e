package com.eltavel.fitup.deviceopt.listener;

/**
 * Breathing exercise. The UK watch leaves it unused.
 */
public interface TestBreatheListener {
}

package com.eltavel.fitup.deviceopt.listener;

/**
 * Medicine reminder. The UK watch leaves it unused.
 */
public interface MedicalListener {
}

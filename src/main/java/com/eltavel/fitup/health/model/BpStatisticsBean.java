package com.eltavel.fitup.health.model;

/**
 * Average blood pressure of one hour, stamped with the hour's start.
 */
public class BpStatisticsBean extends BloodPressureBean {
}

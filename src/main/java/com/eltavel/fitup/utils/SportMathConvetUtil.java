package com.eltavel.fitup.utils;

/**
 * Unit conversions for the imperial display, rounded to one decimal.
 */
public class SportMathConvetUtil {

    /** 36.5 °C gives 97.7 °F. */
    public static float parseCentigrade2Fahrenheit(float celsius) {
        return round1(celsius * 9f / 5f + 32f);
    }

    /** 65 kg gives 143.3 lb. */
    public static float parseKg2lb(float kg) {
        return round1(kg * 2.2046226f);
    }

    /** 10 km gives 6.2 mi. */
    public static float parseKm2Mile(float km) {
        return round1(km * 0.6213712f);
    }

    private static float round1(float v) {
        return Math.round(v * 10f) / 10f;
    }
}

package com.eltavel.fitup.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal cutting for chart bounds, percentages and weights.
 */
public class FloatUtil {

    /** Keeps one decimal, dropping the rest: 42.17 gives 42.1. */
    public static float parser1(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.DOWN).floatValue();
    }

    /** Rounds to one decimal, half up: 65.25 gives 65.3. */
    public static float parser1Round(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    /** Keeps two decimals, dropping the rest: 0.6789 gives 0.67. */
    public static float parser2(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.DOWN).floatValue();
    }
}

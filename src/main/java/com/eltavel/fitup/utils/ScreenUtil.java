/*
 * Converts dp to pixels by display density, rounded: 10 dp at 2.75 gives 28.
 */
package com.eltavel.fitup.utils;

import android.content.Context;

/**
 * Density conversions.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

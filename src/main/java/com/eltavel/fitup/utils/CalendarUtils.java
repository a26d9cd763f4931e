package com.eltavel.fitup.utils;

import java.util.Calendar;

/**
 * Year/month/day helpers for the birthday pickers, which hold their values as text.
 */
public class CalendarUtils {

    public static int getCurYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Number of days in the given month, e.g. ("2024", "02") gives 29. */
    public static int getDay(String year, String month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, parseInt(year));
        c.set(Calendar.MONTH, parseInt(month) - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** "05" gives 5; empty or non-numeric text gives 0. */
    public static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

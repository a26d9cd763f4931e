package com.eltavel.fitup.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Locale;

/**
 * The phone's clock format and the app's current language.
 */
public class PhoneSystemUtil {

    public static boolean is24Hour(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /** The app shows any Chinese. */
    public static boolean isChinese(Context context) {
        return "zh".equals(locale(context).getLanguage());
    }

    /** The app shows simplified Chinese (zh-CN). */
    public static boolean isSampleChinese(Context context) {
        Locale locale = locale(context);
        return "zh".equals(locale.getLanguage()) && ("CN".equalsIgnoreCase(locale.getCountry()) || "Hans".equals(locale.getScript()));
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}

package com.eltavel.fitup.utils;

import android.content.Context;
import android.content.res.Resources;

import com.eltavel.fitup.deviceopt.model.DLanguage;

import java.util.Locale;

/**
 * The app's language. The chosen language (SpUtil.getSelectLanguage) is a code: 1 simplified
 * Chinese, 2 traditional Chinese, 3 English, 4 Japanese, 5 German, 6 French, 7 Italian,
 * 8 Spanish, 9 Russian, 10 Korean, 11 Portuguese, 12 Swedish, 13 Turkish, 14 Hungarian,
 * 15 Slovenian, 16 Croatian; 0 or -1 follows the phone.
 */
public class LanguageUtil {
    private static final String[] LANGUAGES = {"", "zh", "zh", "en", "ja", "de", "fr", "it", "es", "ru", "ko", "pt", "sv", "tr", "hu", "sl", "hr"};

    /** The language code in use: the chosen one, or the phone's mapped to a code (English if unlisted). */
    public static int getLanguageCode(Context context) {
        int selected = SpUtil.getSelectLanguage(context);
        if (selected >= 1 && selected < LANGUAGES.length) {
            return selected;
        }
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        String language = system.getLanguage();
        if ("zh".equals(language)) {
            // as the sport page's weather language: zh-CN is simplified, any other zh traditional
            return "CN".equalsIgnoreCase(system.getCountry()) ? 1 : 2;
        }
        for (int i = 3; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) {
                return i;
            }
        }
        return 3;
    }

    /** The locale the app's resources use. */
    public static Locale getLanguageLocale(Context context) {
        int selected = SpUtil.getSelectLanguage(context);
        if (selected < 1 || selected >= LANGUAGES.length) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        if (selected == 1) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (selected == 2) {
            return Locale.TRADITIONAL_CHINESE;
        }
        return new Locale(LANGUAGES[selected]);
    }

    /** The language sent to the watch; languages the watch lacks are UNKONW. */
    public static DLanguage getLanguage(Context context) {
        switch (getLanguageCode(context)) {
            case 1:
                return DLanguage.CHINA;
            case 2:
                return DLanguage.CHINA_TRADITIONAL;
            case 3:
                return DLanguage.ENGLISH;
            case 4:
                return DLanguage.JAPAN;
            case 5:
                return DLanguage.DEUTSCH;
            case 6:
                return DLanguage.FRENCH;
            case 7:
                return DLanguage.ITALIA;
            case 8:
                return DLanguage.SPANISH;
            case 9:
                return DLanguage.RUSSIA;
            case 10:
                return DLanguage.KOREA;
            case 11:
                return DLanguage.PORTUGUESA;
            case 12:
                return DLanguage.SWEDISH;
            case 13:
                return DLanguage.TURKISH;
            default:
                return DLanguage.UNKONW;
        }
    }
}

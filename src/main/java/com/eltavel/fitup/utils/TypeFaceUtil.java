package com.eltavel.fitup.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The number fonts of the app: a medium face for values and a narrow one for labels. In
 * Chinese mode the narrow face is the plain default, which has the Chinese glyphs.
 */
public class TypeFaceUtil {
    private static TypeFaceUtil instance;
    private Typeface dinMedium;
    private Typeface escape;
    private boolean chinese;

    private TypeFaceUtil() {
    }

    public static synchronized TypeFaceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TypeFaceUtil();
        }
        return instance;
    }

    public Typeface getDiont_medium() {
        if (dinMedium == null) {
            dinMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return dinMedium;
    }

    public Typeface getEscape() {
        if (chinese) {
            return Typeface.DEFAULT;
        }
        if (escape == null) {
            escape = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
        return escape;
    }

    public void setChinses(boolean chinese) {
        this.chinese = chinese;
    }
}

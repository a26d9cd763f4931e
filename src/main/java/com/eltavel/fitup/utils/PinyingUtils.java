package com.eltavel.fitup.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin of contact names for the A-Z index: Chinese characters become their pinyin without
 * tones ("张三" gives "zhangsan"); other characters stay as they are.
 */
public class PinyingUtils {
    private static Transliterator hanToLatin;

    public static String getPingYin(String name) {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                sb.append(hanToLatin.transliterate(ch).replace(" ", ""));
            } else {
                sb.append(ch);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}

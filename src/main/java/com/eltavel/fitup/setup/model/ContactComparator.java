package com.eltavel.fitup.setup.model;

import java.util.Comparator;

/**
 * Orders contact names by their pinyin, ignoring case, with names that do not start with a
 * letter A-Z after all the others (they form the "#" group at the end).
 */
public class ContactComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        boolean letter1 = startsWithLetter(o1);
        boolean letter2 = startsWithLetter(o2);
        if (letter1 != letter2) {
            return letter1 ? -1 : 1;
        }
        return o1.compareToIgnoreCase(o2);
    }

    private static boolean startsWithLetter(String name) {
        if (name.isEmpty()) {
            return false;
        }
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z';
    }
}

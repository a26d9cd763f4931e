// Stand-in (simulated watch) for the wosmart SDK's DateUtil: names of dated log files.
package com.wosmart.ukprotocollibary.util;

import java.time.LocalDate;

public class DateUtil {
    /**
     * The names of a file kept per day for the given date and the days before it: for
     * ("2024-05-03", 2, "log.txt") it gives "2024-05-03log.txt" and "2024-05-02log.txt".
     */
    public static String[] getDateByLastDate(String date, int count, String name) {
        LocalDate day = LocalDate.parse(date);
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = day.minusDays(i) + name;
        }
        return names;
    }
}

package com.eltavel.fitup.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the app keeps them: days as "yyyy-MM-dd", record times as "yyyy-MM-dd HH:mm",
 * instants as milliseconds, all in the phone's time zone. A day's "date" value is the
 * millisecond of its local midnight.
 */
public class DateUtil {
    private static final String DAY = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    public static long getCurTime() {
        return System.currentTimeMillis();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return toDate(getCurTime());
    }

    /** Local midnight of a "yyyy-MM-dd" day (text after the day is ignored); 0 if it does not parse. */
    public static long getDate(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return format(DAY).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Local midnight of the day holding the instant. */
    public static long getDate(long time) {
        Calendar c = calendar(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The day offset days from date: ("2024-03-01", -1) gives "2024-02-29". */
    public static String getDateByDate(String date, int offset) {
        Calendar c = calendar(getDate(date));
        c.add(Calendar.DAY_OF_MONTH, offset);
        return toDate(c.getTimeInMillis());
    }

    /** Millisecond of a "yyyy-MM-dd HH:mm" time; 0 if it does not parse. */
    public static long getTime(String time) {
        try {
            return format(MINUTE).parse(time.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd" of the instant. */
    public static String toDate(long time) {
        return format(DAY).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm" of the instant. */
    public static String toTime(long time) {
        return format(MINUTE).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm:ss" of the instant. */
    public static String toTime2(long time) {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static int getYear(long time) {
        return calendar(time).get(Calendar.YEAR);
    }

    /** Month 1 to 12. */
    public static int getMonth(long time) {
        return calendar(time).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(long time) {
        return calendar(time).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long time) {
        return calendar(time).get(Calendar.MINUTE);
    }

    /** "HH:mm" of the instant. */
    public static String formatHm(long time) {
        return format("HH:mm").format(new Date(time));
    }

    /** "HH:mm:ss" of the instant. */
    public static String formatHms(long time) {
        return format("HH:mm:ss").format(new Date(time));
    }

    /** Month and day of the instant in the phone's language, e.g. "Jun 1". */
    public static String formatMd3(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /** Last-sync label: "HH:mm" for today, otherwise "yyyy-MM-dd HH:mm". */
    public static String formatLastUpdateTime1(long time) {
        if (toDate(time).equals(getTodayDate())) {
            return formatHm(time);
        }
        return toTime(time);
    }

    /** Full years from a "yyyy-MM-dd" birthday to today; 0 if it does not parse. */
    public static int getAge(String birthday) {
        long birth = getDate(birthday);
        if (birth == 0) {
            return 0;
        }
        Calendar b = calendar(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The phone's time zone id, e.g. "Europe/Berlin". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Local midnight of the Monday of the week holding the "yyyy-MM-dd" day. */
    public static long getWeekFirstDay(String date) {
        Calendar c = calendar(getDate(date));
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return c.getTimeInMillis();
    }
}

package com.eltavel.fitup.widget;

/**
 * Gestures on a calendar-like header (ThemeChangeView): a tap, a swipe left or right, and a day
 * picked (year, month 1-12, day).
 */
public interface CustomCalendarTouchListener {

    void onClick();

    void onLeftMove();

    void onRightMove();

    void onDateSelected(int year, int month, int day);
}

/*
 * Keeps one Calendar field, month, pinned to the first day of the displayed month. Its arrows and
 * setCurDate move it and call changeMonth, which refreshes the title and invalidates the inner
 * MonthView. MonthView reads month, curDate and hasDataList to lay out the grid. A touch is mapped
 * back to a day number and goes to onDaySelected. hasData, drawMark, onDaySelected and
 * notifyListener are protected hooks, and DateDialog2 overrides drawMark and onDaySelected.
 */
package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltavel.fitup.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month calendar for picking a day. Days that have data carry a dot, the current day is
 * circled, and the arrows page through the months. Picking a day closes the dialog and hands the
 * day ("yyyy-MM-dd", year, month 1-12, day) to the listener.
 */
public class DateDialog extends Dialog {

    /**
     * The fixed locale keeps the formatted strings comparable with the entries in hasDataList and
     * with curDate.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
    /** The first day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    private final TextView tv_month;
    private final MonthView monthView;
    /**
     * Lookups use exact string equality, so entries must be in "yyyy-MM-dd" form.
     */
    private List<String> hasDataList = new ArrayList<>();
    private String curDate;
    private DateListener listener;

    public DateDialog(Context context, String title) {
        super(context, R.style.centerDialog);
        setContentView(R.layout.dialog_date);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        tv_month = findViewById(R.id.tv_month);
        monthView = new MonthView(context);
        ((FrameLayout) findViewById(R.id.fl_month)).addView(monthView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        // Pinning to day 1 matters because offset() reads the weekday of month. Calling
        // changeMonth(0) only fills the title and redraws.
        month.set(Calendar.DAY_OF_MONTH, 1);
        changeMonth(0);
    }

    public void setListener(DateListener listener) {
        this.listener = listener;
    }

    public void setHasDataList(List<String> hasDataList) {
        this.hasDataList = hasDataList != null ? hasDataList : new ArrayList<String>();
        monthView.invalidate();
    }

    /** Circles the given day ("yyyy-MM-dd") and shows its month. */
    public void setCurDate(String date) {
        curDate = date;
        try {
            // If the date cannot be parsed, or is null, the dialog shows the current month.
            // curDate still holds the given string, so no day gets circled.
            month.setTime(dayFormat.parse(date));
        } catch (ParseException | NullPointerException e) {
            month.setTimeInMillis(System.currentTimeMillis());
        }
        // Keeps month on the first day, as offset() and the cell maths in MonthView require.
        month.set(Calendar.DAY_OF_MONTH, 1);
        changeMonth(0);
    }

    private void changeMonth(int step) {
        // Calendar.add rolls the year, so December plus 1 gives January of the next year.
        month.add(Calendar.MONTH, step);
        tv_month.setText(monthFormat.format(month.getTime()));
        monthView.invalidate();
    }

    protected boolean hasData(String date) {
        return hasDataList.contains(date);
    }

    /** Marks a day that has data: a dot under its number. */
    protected void drawMark(Canvas canvas, Paint paint, String date, float cx, float cy, float radius) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF43A047);
        canvas.drawCircle(cx, cy + radius * 0.7f, radius * 0.1f, paint);
    }

    /**
     * The dialog is dismissed before the listener runs.
     */
    protected void onDaySelected(String date, int year, int month, int day) {
        dismiss();
        notifyListener(date, year, month, day);
    }

    protected void notifyListener(String date, int year, int month, int day) {
        if (listener != null) {
            listener.onDateSelect(date, year, month, day);
        }
    }

    public interface DateListener {
        void onDateSelect(String date, int year, int month, int day);
    }

    /** Seven columns from Sunday, a weekday row and up to six weeks. */
    private class MonthView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The array is indexed by the Calendar weekday constants, from SUNDAY (1) to SATURDAY (7),
         * which is why the loop below adds Calendar.SUNDAY.
         */
        private final String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();

        MonthView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is the width rounded down to a multiple of 7, which leaves room for seven
            // rows of roughly square cells: one weekday row and six weeks. A width of 703 gives a
            // height of 700.
            setMeasuredDimension(width, width / 7 * 7);
        }

        private float cell() {
            return getWidth() / 7f;
        }

        private int offset() {
            // The number of empty cells before day 1. A month starting on Wednesday gives 4 − 1 =
            // 3.
            return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = cell();
            float textOffset = (paint.descent() + paint.ascent()) / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            for (int i = 0; i < 7; i++) {
                canvas.drawText(weekdays[Calendar.SUNDAY + i], cell * (i + 0.5f), cell / 2 - textOffset, paint);
            }
            Calendar day = (Calendar) month.clone();
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                String date = dayFormat.format(day.getTime());
                // With offset 3, day 1 gets index 3, so it lands in column 3 of row 0. Adding 1.5
                // rows pushes it below the weekday row, giving cy = 1.5 × cell.
                int index = offset() + d - 1;
                float cx = cell * (index % 7 + 0.5f);
                float cy = cell * (index / 7 + 1.5f);
                float radius = cell * 0.42f;
                // The circle is drawn first, then the mark, then the number, so the number stays
                // on top. It turns white when it sits on the circle.
                if (date.equals(curDate)) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFF1E88E5);
                    canvas.drawCircle(cx, cy, radius * 0.8f, paint);
                }
                if (hasData(date)) {
                    drawMark(canvas, paint, date, cx, cy, radius);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(date.equals(curDate) ? Color.WHITE : 0xFF212121);
                canvas.drawText(String.valueOf(d), cx, cy - textOffset, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the release is acted on; returning true for DOWN is what makes the UP arrive.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float cell = cell();
                // Subtracting 1 skips the weekday row, so a tap there gives row -1 and is
                // rejected.
                int row = (int) (event.getY() / cell) - 1;
                int col = (int) (event.getX() / cell);
                // This inverts the index formula from onDraw. With offset 3, a tap in row 0,
                // column 0 gives d = −2, which the range check below rejects.
                int d = row * 7 + col - offset() + 1;
                if (row >= 0 && col < 7 && d >= 1 && d <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    Calendar day = (Calendar) month.clone();
                    day.set(Calendar.DAY_OF_MONTH, d);
                    // Calendar.MONTH counts from 0, so 1 is added to report months 1 to 12.
                    onDaySelected(dayFormat.format(day.getTime()), day.get(Calendar.YEAR),
                            day.get(Calendar.MONTH) + 1, d);
                }
            }
            return true;
        }
    }
}

package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

/**
 * Common ground of the Home charts: a plot area with three labelled grid lines (top, middle,
 * bottom) and labels along the time axis, and the mapping of times and values into it.
 */
abstract class DayChartView extends View {

    static final long HOUR = 3600000L;
    static final String[] DAY_LABELS = {"00:00", "06:00", "12:00", "18:00", "24:00"};

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF chart = new RectF();

    DayChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF9E9E9E);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        gridPaint.setColor(0xFFEEEEEE);
        gridPaint.setStrokeWidth(dp(1));
    }

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Places the plot area and draws the grid with its value labels and the axis labels. */
    void drawFrame(Canvas canvas, String top, String middle, String bottom, String[] axisLabels) {
        float labelWidth = Math.max(textPaint.measureText(top), textPaint.measureText(bottom)) + dp(6);
        float textHeight = textPaint.getTextSize();
        chart.set(labelWidth, textHeight, getWidth() - dp(4), getHeight() - textHeight * 1.8f);
        String[] labels = {top, middle, bottom};
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < 3; i++) {
            float y = chart.top + chart.height() * i / 2f;
            canvas.drawLine(chart.left, y, chart.right, y, gridPaint);
            canvas.drawText(labels[i], 0, y + textHeight / 3, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < axisLabels.length; i++) {
            float x = axisLabels.length == 1 ? chart.centerX() : chart.left + chart.width() * i / (axisLabels.length - 1);
            float half = textPaint.measureText(axisLabels[i]) / 2;
            x = Math.max(half, Math.min(getWidth() - half, x));
            canvas.drawText(axisLabels[i], x, getHeight() - textHeight * 0.4f, textPaint);
        }
    }

    /** The x of a time (ms) on an axis that starts at midnight of that day and spans hours. */
    float xOfTime(long t, float hours) {
        float fraction = (t - dayStart(t)) / (hours * HOUR);
        return chart.left + chart.width() * Math.max(0f, Math.min(1f, fraction));
    }

    /** The y of a value between min (bottom) and max (top), kept inside the plot area. */
    float yOf(float value, float max, float min) {
        if (max <= min) {
            return chart.bottom;
        }
        float fraction = (value - min) / (max - min);
        return chart.bottom - chart.height() * Math.max(0f, Math.min(1f, fraction));
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

/*
 * Plots temperature averages as dots joined by a line. setData stores the list, the scale bounds
 * and the unit flag, raising max to min + 1 when it isn't above min. onDraw draws the frame with
 * labels at max, the midpoint and min. Each positive average adds a dot and extends one path, and
 * the path is stroked once after the loop.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.TempStatisticsBean;

import java.util.List;
import java.util.Locale;

/**
 * The day's body temperature (given in °C) as a line of the period averages between min and
 * max. The scale is labelled in °C, or in °F when metric is false. Periods without a value are
 * skipped.
 */
public class TempPreviewView extends DayChartView {

    private final Path path = new Path();
    private List<TempStatisticsBean> list;
    private float max = 45;
    private float min = 0;
    private boolean metric = true;

    public TempPreviewView(Context context) {
        this(context, null);
    }

    public TempPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<TempStatisticsBean> list, float max, float min, boolean metric) {
        this.list = list;
        // For example, max 30 with min 35 becomes 36, so the scale never has zero or negative
        // span.
        this.max = max > min ? max : min + 1;
        this.min = min;
        this.metric = metric;
        invalidate();
    }

    /**
     * Values are always Celsius. The Fahrenheit label converts them as c × 1.8 + 32; for example,
     * 37.0 becomes "98.6°F". Locale.ENGLISH keeps a dot as the decimal separator.
     */
    private String label(float celsius) {
        if (metric) {
            return String.format(Locale.ENGLISH, "%.1f°C", celsius);
        }
        return String.format(Locale.ENGLISH, "%.1f°F", celsius * 1.8f + 32);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas, label(max), label((max + min) / 2), label(min), DAY_LABELS);
        if (list == null) {
            return;
        }
        // The path field is reused across draws, so it is cleared first.
        path.reset();
        // The first positive point starts the path with moveTo. A skipped bean doesn't break the
        // line; the next point joins the previous one.
        boolean first = true;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFB8C00);
        for (TempStatisticsBean bean : list) {
            if (bean.getAvgTemp() <= 0) {
                continue;
            }
            float x = xOfTime(bean.getT(), 24);
            float y = yOf(bean.getAvgTemp(), max, min);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, dp(2), paint);
        }
        // The line is stroked after the filled dots, so it is drawn over them.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.5f));
        canvas.drawPath(path, paint);
    }
}

/*
 * Charts heart rate variability per period. setData stores the list and derives the top of a
 * 0-based scale from the highest value. onDraw draws the frame and calls drawPeriod for each
 * period that has at least one positive value, placing it by time over hours(). HrvRtkView
 * overrides hours, axisLabels and drawPeriod to draw the full day as bars, and average is shared
 * by both.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.HrvStatisticsBean;

import java.util.List;

/**
 * The night's heart rate variability (00:00 to 07:00): for each period the spread of its values
 * as a bar and their average as a dot. The scale runs from 0 to a little above the highest value.
 */
public class HrvView extends DayChartView {

    List<HrvStatisticsBean> list;
    /**
     * Top of the scale until setData recomputes it.
     */
    int max = 100;

    public HrvView(Context context) {
        this(context, null);
    }

    public HrvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<HrvStatisticsBean> list) {
        this.list = list;
        int highest = 0;
        if (list != null) {
            for (HrvStatisticsBean bean : list) {
                if (bean.getHrvs() != null) {
                    for (Integer value : bean.getHrvs()) {
                        // Null values count as 0 when looking for the highest value.
                        highest = Math.max(highest, value == null ? 0 : value);
                    }
                }
            }
        }
        // Adds 20% headroom, rounds down to a multiple of ten and adds ten, never below 100. For
        // example 90 gives 108, then 100, then 110. 40 gives 50, which is raised to 100. An empty
        // or null list gives 100.
        max = Math.max(100, (int) (highest * 1.2f) / 10 * 10 + 10);
        invalidate();
    }

    /**
     * The time span, in hours, that xOfTime spreads periods over. The subclass returns 24.
     */
    float hours() {
        return 7;
    }

    String[] axisLabels() {
        return new String[]{"00:00", "03:30", "07:00"};
    }

    /**
     * Averages only the positive, non-null values: [60, null, 0, 80] gives 70. A list with no such
     * value gives 0.
     */
    static float average(List<Integer> values) {
        int sum = 0, count = 0;
        for (Integer value : values) {
            if (value != null && value > 0) {
                sum += value;
                count++;
            }
        }
        return count > 0 ? sum / (float) count : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas, String.valueOf(max), String.valueOf(max / 2), "0", axisLabels());
        if (list == null) {
            return;
        }
        for (HrvStatisticsBean bean : list) {
            // Skipping periods without a positive value means drawPeriod's scan always finds one,
            // so low never stays at Integer.MAX_VALUE.
            if (bean.getHrvs() == null || average(bean.getHrvs()) <= 0) {
                continue;
            }
            drawPeriod(canvas, xOfTime(bean.getT(), hours()), bean.getHrvs());
        }
    }

    void drawPeriod(Canvas canvas, float x, List<Integer> values) {
        int low = Integer.MAX_VALUE, high = 0;
        for (Integer value : values) {
            if (value != null && value > 0) {
                low = Math.min(low, value);
                high = Math.max(high, value);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp(3));
        paint.setColor(0xFF90CAF9);
        // A rounded bar from the lowest to the highest value, on a scale from 0 to max.
        canvas.drawLine(x, yOf(low, max, 0), x, yOf(high, max, 0), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF1E88E5);
        canvas.drawCircle(x, yOf(average(values), max, 0), dp(2.5f), paint);
    }
}

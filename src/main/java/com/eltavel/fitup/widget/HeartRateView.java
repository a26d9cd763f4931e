/*
 * Draws a day's heart rate chart. setHrbs stores the statistics and the scale, then asks for a
 * redraw. onDraw draws the frame labelled with max, midpoint and min, then the dashed reference
 * lines, then hands the series to drawData, which subclasses such as HeartRateView3 override. The
 * paint is shared with the base class, so every step sets its own style, width, path effect and
 * colour before drawing.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.HrStatisticsBean;

import java.util.List;

/**
 * The day's heart rate as a line of the average per period, between min and max. A dashed line
 * marks the day's average, a red line the user's maximum heart rate, and points at or above it
 * are red.
 */
public class HeartRateView extends DayChartView {

    List<HrStatisticsBean> hrbs;
    /**
     * Scale defaults used until setHrbs supplies the real bounds.
     */
    int max = 160;
    int min = 40;
    int maxRate = 190;
    private int avg;
    private final Path path = new Path();
    private final DashPathEffect dash = new DashPathEffect(new float[]{8, 8}, 0);

    public HeartRateView(Context context) {
        this(context, null);
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHrbs(List<HrStatisticsBean> hrbs, int avg, int max, int min, int maxRate) {
        this.hrbs = hrbs;
        this.avg = avg;
        // The top of the scale must stay above the bottom so the chart has a span. For example max
        // 50 with min 60 gives a top of 70, and max equal to min also gets min + 10.
        this.max = max > min ? max : min + 10;
        this.min = min;
        this.maxRate = maxRate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The middle label is an integer midpoint: 160 and 40 give "100", and 155 and 40 give
        // "97".
        drawFrame(canvas, String.valueOf(max), String.valueOf((max + min) / 2), String.valueOf(min), DAY_LABELS);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setPathEffect(dash);
        if (avg > 0) {
            paint.setColor(0xFFFB8C00);
            canvas.drawLine(chart.left, yOf(avg, max, min), chart.right, yOf(avg, max, min), paint);
        }
        // The maximum-rate line is drawn only when it falls inside the scale. With maxRate 190 and
        // a top of 160 no line appears, though the points can still turn dark red.
        if (maxRate > min && maxRate <= max) {
            paint.setColor(0xFFE53935);
            canvas.drawLine(chart.left, yOf(maxRate, max, min), chart.right, yOf(maxRate, max, min), paint);
        }
        // Clears the dash on the shared paint so the data line and dots draw solid.
        paint.setPathEffect(null);
        if (hrbs != null) {
            drawData(canvas);
        }
    }

    void drawData(Canvas canvas) {
        path.reset();
        boolean first = true;
        for (HrStatisticsBean bean : hrbs) {
            // Periods with no average are skipped, so the path joins the valid points on either
            // side of a gap with a straight segment.
            if (bean.getAvgHr() <= 0) {
                continue;
            }
            float x = xOfTime(bean.getT(), 24);
            float y = yOf(bean.getAvgHr(), max, min);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.5f));
        paint.setColor(0xFFEF5350);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (HrStatisticsBean bean : hrbs) {
            if (bean.getAvgHr() <= 0) {
                continue;
            }
            // Points at or above the user's maximum rate draw in a darker red.
            paint.setColor(bean.getAvgHr() >= maxRate ? 0xFFB71C1C : 0xFFEF5350);
            canvas.drawCircle(xOfTime(bean.getT(), 24), yOf(bean.getAvgHr(), max, min), dp(2), paint);
        }
    }
}

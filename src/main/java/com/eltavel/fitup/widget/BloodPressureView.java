/*
 * Draws blood pressure readings on the day grid that DayChartView provides. setData stores the
 * list and the value range and triggers a redraw. onDraw then lays out the frame, maps each
 * reading's time to x and its pressures to y through the shared helpers, and draws a grey bar with
 * a red top dot and a blue bottom dot.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.BpStatisticsBean;

import java.util.List;

/**
 * The day's blood pressure: for each period with a reading, a bar from the diastolic (blue end)
 * to the systolic value (red end), between min and max. Periods without a reading are skipped.
 */
public class BloodPressureView extends DayChartView {

    private List<BpStatisticsBean> list;
    /**
     * Defaults used until setData is called.
     */
    private int max = 120;
    private int min = 30;

    public BloodPressureView(Context context) {
        this(context, null);
    }

    public BloodPressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<BpStatisticsBean> list, int max, int min) {
        this.list = list;
        // Keeps max above min so that yOf does not collapse every point onto the bottom line. For
        // example, max 80 with min 90 becomes max 100.
        this.max = max > min ? max : min + 10;
        this.min = min;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The middle label uses integer division, so the defaults give (120 + 30) / 2 = 75.
        drawFrame(canvas, String.valueOf(max), String.valueOf((max + min) / 2), String.valueOf(min), DAY_LABELS);
        if (list == null) {
            return;
        }
        // The shared paint keeps this round cap, so each bar gets rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (BpStatisticsBean bean : list) {
            // A reading without a systolic value has nothing to anchor its bar, so it is skipped.
            if (bean.getHighPressure() <= 0) {
                continue;
            }
            // The 24-hour span spreads the reading across the day from midnight.
            float x = xOfTime(bean.getT(), 24);
            float high = yOf(bean.getHighPressure(), max, min);
            // With no diastolic value the bottom falls back to the systolic one, so the bar has
            // zero length and both dots land on the same spot.
            float low = yOf(bean.getLowPressure() > 0 ? bean.getLowPressure() : bean.getHighPressure(), max, min);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(3));
            paint.setColor(0xFFB0BEC5);
            canvas.drawLine(x, low, x, high, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(x, high, dp(2.5f), paint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(x, low, dp(2.5f), paint);
        }
    }
}

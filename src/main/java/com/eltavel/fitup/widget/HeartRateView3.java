package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.HrStatisticsBean;

/**
 * The heart rate chart of HeartRateView drawn as a bar from the lowest to the highest rate of
 * each period; bars that reach the user's maximum heart rate are red.
 */
public class HeartRateView3 extends HeartRateView {

    public HeartRateView3(Context context) {
        this(context, null);
    }

    public HeartRateView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp(4));
        for (HrStatisticsBean bean : hrbs) {
            int high = Math.max(bean.getMax(), bean.getAvgHr());
            if (high <= 0) {
                continue;
            }
            int low = bean.getMin() > 0 ? bean.getMin() : high;
            float x = xOfTime(bean.getT(), 24);
            paint.setColor(high >= maxRate ? 0xFFB71C1C : 0xFFEF5350);
            canvas.drawLine(x, yOf(low, max, min), x, yOf(high, max, min), paint);
        }
    }
}

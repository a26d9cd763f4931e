/*
 * Draws blood-oxygen statistics on the inherited day chart. setData stores the list and the manual
 * flag and asks for a redraw. onDraw then draws the frame with 100, 85 and 70 % labels and one
 * mark per bean that has a reading. In manual mode the mark is a filled dot at the higher value;
 * otherwise it is a rounded vertical stroke from the low value to the high one.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.Spo2StatisticsBean;

import java.util.List;

/**
 * The day's blood oxygen on a 70-100 % scale: for each period a bar from its lowest to its
 * highest value, or, for manual measurements, a dot per reading. Periods without a value are
 * skipped.
 */
public class Spo2View extends DayChartView {

    private static final int MAX = 100;
    private static final int MIN = 70;

    private List<Spo2StatisticsBean> list;
    private boolean manual;

    public Spo2View(Context context) {
        this(context, null);
    }

    public Spo2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<Spo2StatisticsBean> list, boolean manual) {
        this.list = list;
        this.manual = manual;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division gives (100 + 70) / 2 = 85, so the middle label reads "85%".
        drawFrame(canvas, MAX + "%", (MAX + MIN) / 2 + "%", MIN + "%", DAY_LABELS);
        if (list == null) {
            return;
        }
        paint.setColor(0xFF00897B);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Spo2StatisticsBean bean : list) {
            // Taking the larger of the two keeps a bean that has only a max or only a min. When
            // both are zero or negative there is no reading, and the bean is skipped.
            int high = Math.max(bean.getMaxValue(), bean.getMinValue());
            if (high <= 0) {
                continue;
            }
            // A missing min falls back to the high value, so the stroke has zero length and its
            // round caps draw a dot. For example, max 97 and min 0 give low = high = 97.
            int low = bean.getMinValue() > 0 ? bean.getMinValue() : high;
            float x = xOfTime(bean.getT(), 24);
            if (manual) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, yOf(high, MAX, MIN), dp(3), paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(4));
                canvas.drawLine(x, yOf(low, MAX, MIN), x, yOf(high, MAX, MIN), paint);
            }
        }
    }
}

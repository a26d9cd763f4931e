/*
 * Plots a list of weights at equal spacing, in list order. setData stores the list and the scale
 * bounds, raising max to min + 1 when it isn't above min. onDraw draws the frame with no time
 * labels. It then draws each entry as a dot with its value above it and part of its date string
 * below, and strokes one path through all the points.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.WeightInfoBean;

import java.util.List;
import java.util.Locale;

/**
 * The latest weights, one point per entry from left to right between min and max, each with its
 * value above and its day (MM-dd) below.
 */
public class WeightPreviewView extends DayChartView {

    private final Path path = new Path();
    private List<WeightInfoBean> list;
    private float max = 100;
    private float min = 20;

    public WeightPreviewView(Context context) {
        this(context, null);
    }

    public WeightPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<WeightInfoBean> list, float max, float min) {
        this.list = list;
        this.max = max > min ? max : min + 1;
        this.min = min;
        invalidate();
    }

    /**
     * One decimal place, with Locale.ENGLISH so a dot is the separator.
     */
    private static String format(float value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty label array because x positions come from the list index, not from the time of
        // day.
        drawFrame(canvas, format(max), format((max + min) / 2), format(min), new String[0]);
        int count = list != null ? list.size() : 0;
        if (count == 0) {
            return;
        }
        path.reset();
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF5E35B1);
        for (int i = 0; i < count; i++) {
            WeightInfoBean bean = list.get(i);
            // Places each point at the centre of its own equal column. For example, four entries
            // on a 400 px chart sit 50, 150, 250 and 350 px from the left edge.
            float x = chart.left + chart.width() * (i + 0.5f) / count;
            float y = yOf(bean.getWeight(), max, min);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, dp(3), paint);
            canvas.drawText(format(bean.getWeight()), x, y - dp(5), textPaint);
            String date = bean.getDatestr();
            // Takes characters 5 through 9 of the date string; a null or shorter string gets no
            // date label.
            if (date != null && date.length() >= 10) {
                // The baseline sits 0.4 text heights above the view's bottom edge.
                canvas.drawText(date.substring(5, 10), x, getHeight() - textPaint.getTextSize() * 0.4f, textPaint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.5f));
        canvas.drawPath(path, paint);
    }
}

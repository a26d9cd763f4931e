package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

/**
 * The heart rate variability chart of HrvView over the whole day, one bar per hour showing the
 * hour's average.
 */
public class HrvRtkView extends HrvView {

    public HrvRtkView(Context context) {
        this(context, null);
    }

    public HrvRtkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    float hours() {
        return 24;
    }

    @Override
    String[] axisLabels() {
        return DAY_LABELS;
    }

    @Override
    void drawPeriod(Canvas canvas, float x, List<Integer> values) {
        float width = chart.width() / 24;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF1E88E5);
        canvas.drawRect(x + width * 0.2f, yOf(average(values), max, 0), x + width * 0.8f, chart.bottom, paint);
    }
}

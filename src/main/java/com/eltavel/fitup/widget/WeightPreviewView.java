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

    private static String format(float value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = list != null ? list.size() : 0;
        String[] days = new String[count];
        for (int i = 0; i < count; i++) {
            String date = list.get(i).getDatestr();
            days[i] = date != null && date.length() >= 10 ? date.substring(5, 10) : "";
        }
        drawFrame(canvas, format(max), format((max + min) / 2), format(min), days);
        if (count == 0) {
            return;
        }
        path.reset();
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF5E35B1);
        for (int i = 0; i < count; i++) {
            float weight = list.get(i).getWeight();
            float x = count == 1 ? chart.centerX() : chart.left + chart.width() * i / (count - 1);
            float y = yOf(weight, max, min);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, dp(3), paint);
            canvas.drawText(format(weight), x, y - dp(5), textPaint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.5f));
        canvas.drawPath(path, paint);
    }
}

package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.SleepDataBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The night's sleep stages from falling asleep to waking. Each record's sleep line (one digit
 * per period: 0 deep, 1 light, anything else awake) is spread evenly over the record's own span,
 * so the minute lines and the coarser ones of every mode draw alike; a record without a line is
 * drawn as light sleep. Deep sleep stands tallest, awake lowest.
 */
public class SleepView extends DayChartView {

    private List<SleepDataBean> list;
    private final SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    public SleepView(Context context) {
        this(context, null);
    }

    public SleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int mode, List<SleepDataBean> list) {
        this.list = list;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long start = Long.MAX_VALUE, end = Long.MIN_VALUE;
        if (list != null) {
            for (SleepDataBean bean : list) {
                if (bean != null && bean.getSleepUp() > bean.getSleepDown()) {
                    start = Math.min(start, bean.getSleepDown());
                    end = Math.max(end, bean.getSleepUp());
                }
            }
        }
        if (start >= end) {
            drawFrame(canvas, "", "", "", new String[]{"--:--", "--:--"});
            return;
        }
        drawFrame(canvas, "", "", "", new String[]{hm.format(new Date(start)), hm.format(new Date(end))});
        float scale = chart.width() / (end - start);
        for (SleepDataBean bean : list) {
            if (bean == null || bean.getSleepUp() <= bean.getSleepDown()) {
                continue;
            }
            float left = chart.left + (bean.getSleepDown() - start) * scale;
            float right = chart.left + (bean.getSleepUp() - start) * scale;
            String line = bean.getSleepLine();
            if (line == null || line.isEmpty()) {
                drawStage(canvas, '1', left, right);
                continue;
            }
            float step = (right - left) / line.length();
            int runStart = 0;
            for (int i = 1; i <= line.length(); i++) {
                if (i == line.length() || line.charAt(i) != line.charAt(runStart)) {
                    drawStage(canvas, line.charAt(runStart), left + step * runStart, left + step * i);
                    runStart = i;
                }
            }
        }
    }

    private void drawStage(Canvas canvas, char stage, float left, float right) {
        float height;
        if (stage == '0') {
            paint.setColor(0xFF4527A0);
            height = 1f;
        } else if (stage == '1') {
            paint.setColor(0xFF9575CD);
            height = 0.66f;
        } else {
            paint.setColor(0xFFFFB74D);
            height = 0.33f;
        }
        canvas.drawRect(left, chart.bottom - chart.height() * height, right, chart.bottom, paint);
    }
}

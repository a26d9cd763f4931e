package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.eltavel.fitup.health.model.HomePagerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The month calendar of DateDialog where each day with data shows a ring of its progress: steps
 * against the step goal, or calories against the calorie goal when stepFlag is false. Picking a
 * day tells the listener and leaves closing the dialog to it.
 */
public class DateDialog2 extends DateDialog {

    private final RectF ring = new RectF();
    private Map<String, HomePagerBean> beans = new HashMap<>();
    private boolean stepFlag = true;

    public DateDialog2(Context context, String title) {
        super(context, title);
    }

    public void setHasDataList(Map<String, HomePagerBean> beans, boolean stepFlag) {
        this.beans = beans != null ? beans : new HashMap<String, HomePagerBean>();
        this.stepFlag = stepFlag;
        setHasDataList(new ArrayList<>(this.beans.keySet()));
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, String date, float cx, float cy, float radius) {
        HomePagerBean bean = beans.get(date);
        if (bean == null) {
            return;
        }
        float value = stepFlag ? bean.getStep() : bean.getKcal();
        float goal = stepFlag ? bean.getTarget() : bean.getTargetKcal();
        float progress = goal > 0 ? Math.min(1f, value / goal) : 0f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.12f);
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(stepFlag ? 0xFF43A047 : 0xFFFB8C00);
        canvas.drawArc(ring, -90, 360 * progress, false, paint);
    }

    @Override
    protected void onDaySelected(String date, int year, int month, int day) {
        notifyListener(date, year, month, day);
    }
}

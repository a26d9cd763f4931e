/*
 * Draws the day's steps as bars. setData stores the mode, the list and the scale top; a
 * non-positive max falls back to 2000. startDraw runs a 600 ms animator from 0 to 1 and keeps its
 * value in progress. onDraw multiplies every step count by progress, so the bars grow while the
 * animator runs. Each bean with positive steps goes into the half-hour or hour slot that its time
 * maps to.
 */
package com.eltavel.fitup.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.SportStepBean;

import java.util.List;

/**
 * The day's steps as bars over the hours: one bar per half hour (mode 0) or per hour (mode 1),
 * scaled to max. startDraw grows the bars from the axis.
 */
public class StepView extends DayChartView {

    private List<SportStepBean> list;
    private int mode;
    private int max = 2000;
    /**
     * Starts at 1, so bars are drawn at full height when startDraw is never called.
     */
    private float progress = 1f;
    private ValueAnimator animator;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int mode, List<SportStepBean> list, int max) {
        this.mode = mode;
        this.list = list;
        this.max = max > 0 ? max : 2000;
        invalidate();
    }

    public void startDraw() {
        // Cancels an earlier run so that two animators don't both write progress.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The middle label uses integer division; for example, a max of 2001 is labelled "1000".
        drawFrame(canvas, String.valueOf(max), String.valueOf(max / 2), "0", DAY_LABELS);
        if (list == null) {
            return;
        }
        int slots = mode == 1 ? 24 : 48;
        float slotWidth = chart.width() / slots;
        paint.setColor(0xFF43A047);
        for (SportStepBean bean : list) {
            if (bean.getStep() <= 0) {
                continue;
            }
            // The slot index is the bar's offset from the chart's left edge divided by the slot
            // width. For example, with 48 slots on a 480 px chart, slots are 10 px wide, so an
            // offset of 125 px falls in slot 12.
            int slot = (int) ((xOfTime(bean.getT(), 24) - chart.left) / slotWidth);
            // A time that maps to the right edge would give an index equal to slots, one past the
            // last slot. It is clamped to the last slot.
            slot = Math.min(slots - 1, slot);
            // The bar takes the middle 60 % of its slot, leaving a 20 % gap on each side.
            float left = chart.left + slotWidth * slot + slotWidth * 0.2f;
            float top = yOf(bean.getStep() * progress, max, 0);
            canvas.drawRect(left, top, left + slotWidth * 0.6f, chart.bottom, paint);
        }
    }
}

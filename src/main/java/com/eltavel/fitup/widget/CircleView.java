/*
 * Draws a progress ring that can spin. start builds an endless linear ValueAnimator that writes
 * the current angle and calls invalidate on each frame. onDraw draws the pale full ring and, only
 * while an animator exists, a 90° arc at that angle. stop and detaching from the window cancel the
 * animator and drop it, which is what hides the arc.
 */
package com.eltavel.fitup.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The ring shown while a measurement runs: start() sets an arc turning round the ring, stop()
 * halts it and leaves the plain ring.
 */
public class CircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    /**
     * The current rotation in degrees, from 0 to 360, written by the animator listener.
     */
    private float angle;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        // A call made while the ring is already spinning is ignored, so the sweep does not restart
        // from zero.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // Setting the field to null is what makes onDraw stop drawing the moving arc.
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a view that is gone.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 6% of the shorter side, and the circle is centred in that square. For a
        // 200×300 view the stroke is 12, the inset is 7 and the top is 50, so the oval is (7, 57,
        // 193, 243).
        float stroke = Math.min(getWidth(), getHeight()) * 0.06f;
        float inset = stroke / 2 + 1;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE0F2F1);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (animator != null) {
            paint.setColor(0xFF00897B);
            // Canvas angles start at three o'clock, so subtracting 90 puts the arc at twelve
            // o'clock when angle is 0.
            canvas.drawArc(oval, angle - 90, 90, false, paint);
        }
    }
}

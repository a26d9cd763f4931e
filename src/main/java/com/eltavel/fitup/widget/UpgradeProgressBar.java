/*
 * Draws a progress bar. setProgress clamps the value to 0–100 and redraws. onDraw paints a grey
 * rounded track over the whole view, then a blue rounded fill over the left part, then the percent
 * text centred on top.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The firmware transfer bar: a rounded track filled to the given percent, with the percent
 * written in the middle.
 */
public class UpgradeProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public UpgradeProgressBar(Context context) {
        this(context, null);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress > 0) {
            // The fill is width × progress / 100, but never narrower than the height, so it always
            // shows whole round caps. For example, width 300, height 20 and 3 % give 9, which is
            // raised to 20.
            rect.right = Math.max(getHeight(), getWidth() * progress / 100f);
            paint.setColor(0xFF1E88E5);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        paint.setColor(0xFF212121);
        paint.setTextSize(getHeight() * 0.6f);
        // Shifting the baseline by −(descent + ascent) / 2 centres the glyphs vertically, because
        // ascent is negative.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}

/*
 * Draws a rounded, pill-shaped button that fills with progress. The colour setters and setProgress
 * store their value and redraw, and reset clears the progress. onDraw paints the rounded
 * background itself, overlays the filled part when progress is shown, then lets the button draw
 * its text on top.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that fills with progress: while a transfer runs (setProgress), its track (bgColor)
 * fills from the left in progressColor; reset() returns it to the plain button look
 * (buttonColor).
 */
public class ProgressButton extends AppCompatButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int buttonColor = 0xFF1E88E5;
    private int progressColor = 0xFF1E88E5;
    private int bgColor = 0xFFBBDEFB;
    private int progress;
    /**
     * Selects the look: while true, the track colour shows even at 0%. After reset, the plain
     * button colour shows.
     */
    private boolean inProgress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the standard background so the rounded shape drawn in onDraw is the only
        // backdrop.
        setBackground(null);
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 shows as full and -5 as empty.
        this.progress = Math.max(0, Math.min(100, progress));
        inProgress = true;
        invalidate();
    }

    public void reset() {
        inProgress = false;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(inProgress ? bgColor : buttonColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (inProgress && progress > 0) {
            canvas.save();
            // Clips to the filled fraction: width 200 at 30% gives 60 px. The same rounded rect is
            // then drawn inside it, so the fill keeps the rounded left end.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        // Drawn last so the text stays on top of the track and the fill.
        super.onDraw(canvas);
    }
}

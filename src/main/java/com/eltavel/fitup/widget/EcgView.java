/*
 * Keeps a sliding window of samples shared between the producer thread and the UI thread, guarded
 * by locking on the list itself. The drawing flag gates addAdc, and addAdc trims the oldest
 * samples so no more than one screen width's worth is kept. onDraw copies the window under the
 * lock, draws the grid and then plots the copy, right-aligned, scaled to its largest absolute
 * value.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The live ECG trace on ECG paper: small squares with a bold line every fifth, ten samples per
 * small square (25 squares a second at 250 Hz). Samples added while drawing is on scroll in from
 * the right; the height follows the largest swing on screen. startDrawEcg(true) first wipes the
 * trace of an earlier measurement; stopDrawEcg freezes the trace and ignores further samples.
 */
public class EcgView extends View {

    private static final int SAMPLES_PER_SQUARE = 10;

    private final Paint gridPaint = new Paint();
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<Integer> samples = new ArrayList<>();
    /**
     * The side of one small square, 4 dp.
     */
    private final float square;
    /**
     * Marked volatile because addAdc reads it on a thread other than the one that sets it.
     */
    private volatile boolean drawing;

    public EcgView(Context context) {
        this(context, null);
    }

    public EcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        square = 4 * getResources().getDisplayMetrics().density;
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        tracePaint.setColor(0xFF212121);
    }

    public void startDrawEcg(boolean clear) {
        // The lock is needed because addAdc and onDraw touch the list from different threads.
        synchronized (samples) {
            if (clear) {
                samples.clear();
            }
        }
        drawing = true;
        // postInvalidate is used so this may be called off the UI thread.
        postInvalidate();
    }

    public void stopDrawEcg() {
        // Samples already on screen are kept, so the trace stays visible after stopping.
        drawing = false;
    }

    /** May be called from any thread. */
    public void addAdc(List<Integer> adcs) {
        if (!drawing || adcs == null) {
            return;
        }
        synchronized (samples) {
            samples.addAll(adcs);
            int capacity = capacity();
            // Drops the oldest samples beyond capacity.
            if (samples.size() > capacity) {
                samples.subList(0, samples.size() - capacity).clear();
            }
        }
        postInvalidate();
    }

    private int capacity() {
        // Before layout the width is 0, so the screen width stands in for it.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // For example, a width of 1080 at density 3 gives a square of 12 and 1080 / 12 × 10 + 1 =
        // 901 samples. Those span 900 steps of 1.2, which is exactly 1080.
        return (int) (width / square * SAMPLES_PER_SQUARE) + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        List<Integer> shown;
        synchronized (samples) {
            // The copy is taken under the lock and drawn outside it, so addAdc is never blocked
            // for a whole draw.
            shown = new ArrayList<>(samples);
        }
        if (shown.size() < 2) {
            return;
        }
        // The floor of 100 keeps a near-flat signal from being blown up to full height.
        int peak = 100;
        for (Integer value : shown) {
            peak = Math.max(peak, Math.abs(value == null ? 0 : value));
        }
        float cy = getHeight() / 2f;
        // The largest swing reaches 45% of the height above or below the centre line.
        float scale = getHeight() * 0.45f / peak;
        float step = square / SAMPLES_PER_SQUARE;
        // Aligns the newest sample to the right edge. Until the window fills, the trace starts
        // partway across the view.
        float startX = getWidth() - step * (shown.size() - 1);
        path.reset();
        for (int i = 0; i < shown.size(); i++) {
            Integer value = shown.get(i);
            float y = cy - (value == null ? 0 : value) * scale;
            if (i == 0) {
                path.moveTo(startX, y);
            } else {
                path.lineTo(startX + step * i, y);
            }
        }
        canvas.drawPath(path, tracePaint);
    }

    private void drawGrid(Canvas canvas) {
        int i = 0;
        for (float x = 0; x <= getWidth(); x += square, i++) {
            // Every fifth line gets the darker colour, which marks the large squares.
            gridPaint.setColor(i % 5 == 0 ? 0xFFF48FB1 : 0xFFFCE4EC);
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        i = 0;
        for (float y = 0; y <= getHeight(); y += square, i++) {
            gridPaint.setColor(i % 5 == 0 ? 0xFFF48FB1 : 0xFFFCE4EC);
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
    }
}

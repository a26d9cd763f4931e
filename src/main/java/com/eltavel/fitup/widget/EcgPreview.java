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
 * A small picture of a stored ECG: the samples squeezed to the view's width around a middle
 * baseline, scaled so that adc (half the typical peak) rises an eighth of the height. Taller
 * peaks are clipped at the edges.
 */
public class EcgPreview extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<Integer> signs = new ArrayList<>();
    private int adc = 200;

    public EcgPreview(Context context) {
        this(context, null);
    }

    public EcgPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setAdc(List<Integer> signs, int adc) {
        this.signs = signs != null ? signs : new ArrayList<Integer>();
        this.adc = adc > 0 ? adc : 200;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(1);
        paint.setColor(0xFFFFCDD2);
        canvas.drawLine(0, cy, getWidth(), cy, paint);
        int size = signs.size();
        if (size < 2 || getWidth() <= 0) {
            return;
        }
        float scale = getHeight() / (8f * adc);
        path.reset();
        for (int x = 0; x < getWidth(); x++) {
            Integer value = signs.get((int) ((long) x * size / getWidth()));
            float y = cy - (value == null ? 0 : value) * scale;
            y = Math.max(0, Math.min(getHeight(), y));
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setColor(0xFFE53935);
        canvas.drawPath(path, paint);
    }
}

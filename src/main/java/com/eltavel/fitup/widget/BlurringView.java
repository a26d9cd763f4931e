package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A frosted veil laid over the content behind it (the bottom tab bar): a translucent white layer.
 */
public class BlurringView extends View {

    private static final int VEIL_COLOR = 0xB3FFFFFF;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(VEIL_COLOR);
    }
}

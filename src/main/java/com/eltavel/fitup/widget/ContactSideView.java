/*
 * Draws the 27 index entries in equal-height cells, with the touched one in blue. onTouchEvent
 * turns the touch's y position into a cell index, stores it in touched and reports the letter
 * whenever the index changes. Lifting the finger or a cancelled gesture clears the highlight
 * without telling the listener.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z and # index beside the contact list. Touching or sliding over a letter reports it to
 * the listener and highlights it.
 */
public class ContactSideView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The index of the highlighted entry, or -1 when none is touched.
     */
    private int touched = -1;
    private SideListener listener;

    public ContactSideView(Context context) {
        this(context, null);
    }

    public ContactSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(12);
    }

    /** The letter size in sp. */
    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setListener(SideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? 0xFF1E88E5 : 0xFF757575);
            // Subtracting half of descent plus ascent puts the text's visual centre on the cell's
            // centre line.
            float y = cell * (i + 0.5f) - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A release clears only the highlight; the letter was already reported as the touch moved.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            invalidate();
            return true;
        }
        // For example, with a height of 540 a touch at y 100 gives 100 / 540 × 27 = 5, which is
        // "F".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamps the index so that dragging above or below the view keeps reporting "A" or "#"
        // instead of going out of range.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Only a change of cell reports a letter, so sliding within one letter calls the listener
        // once.
        if (index != touched) {
            touched = index;
            invalidate();
            if (listener != null) {
                listener.onSideTouch(LETTERS[index]);
            }
        }
        // Returning true for every action, including DOWN, is what lets the view keep receiving
        // MOVE events.
        return true;
    }

    public interface SideListener {
        void onSideTouch(String character);
    }
}

/*
 * A wheel picker driven by three pieces of state: the data list, the selected index and a pixel
 * offset. onDraw positions every row from these. Touch moves call moveBy, which shifts the offset
 * and steps the selection whenever half a row is passed. Lifting the finger calls settleTo, which
 * picks the final row from the offset plus a fling distance and animates the offset to 0. A new
 * touch cancels that animation, so only a settle that finishes reports to the listener.
 */
package com.eltavel.fitup.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items picked by dragging it up or down. The middle row is the choice: when the
 * wheel comes to rest on a row, onSelect gets that row's text. onScroll reports while the wheel
 * moves (true) and when it has stopped (false), with the middle row's text.
 */
public class SlidePickerView extends View {

    /**
     * The view height is split into five rows, and the middle one is the selection.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<>();
    private int selected;
    /** How far the wheel is dragged from the selected row, in pixels (positive = down). */
    private float offset;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settle;
    private onSelectListener listener;

    public SlidePickerView(Context context) {
        this(context, null);
    }

    public SlidePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data != null ? data : new ArrayList<String>();
        // Keeps the selection inside the new list. An empty list gives index 0, and the view then
        // ignores touches.
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        offset = 0;
        invalidate();
    }

    /** Puts the row with this text in the middle; text that is not in the list changes nothing. */
    public void setSelected(String text) {
        // Matches with equals, so with duplicate texts the first one wins.
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Before layout the height is 0, so a 1 px row keeps settleTo's division away from zero.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is five rows of 44 dp, which is 440 px at density 2. resolveSize
        // still honours the parent's limits.
        int defHeight = (int) (VISIBLE_ROWS * 44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFE0E0E0);
        paint.setStrokeWidth(2);
        // Two lines frame the middle row.
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, paint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, paint);
        for (int i = 0; i < data.size(); i++) {
            // Row centres are spaced one row apart around the selected row, shifted by the drag.
            // With height 500 (rows of 100, centre 250), the row below the selection at offset -30
            // sits at 320.
            float y = centerY + (i - selected) * row + offset;
            float distance = Math.abs(y - centerY) / row;
            // Skips rows more than 3.5 rows from the centre, which are outside the view.
            if (distance > VISIBLE_ROWS / 2f + 1) {
                continue;
            }
            // Text shrinks and fades with distance. One row away it is at 80% size and alpha 178,
            // and it reaches the floors of 50% size and 30% alpha further out.
            float scale = Math.max(0.5f, 1f - distance * 0.2f);
            paint.setTextSize(row * 0.5f * scale);
            // Only a row within half a row of the centre gets the dark colour.
            paint.setColor(distance < 0.5f ? 0xFF212121 : 0xFF9E9E9E);
            paint.setAlpha((int) (255 * Math.max(0.3f, 1f - distance * 0.3f)));
            // Shifts the baseline by half of ascent plus descent so the text is centred vertically
            // on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch is not consumed, so it passes on.
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle. Its cancelled flag keeps it from reporting a selection.
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Velocity is measured in px per second, and 15% of it is added as fling distance.
                // A flick at 2000 px/s carries the wheel 300 px further.
                float fling = velocityTracker.getYVelocity() * 0.15f;
                // The tracker is released at the end of each gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                settleTo(offset + fling);
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the wheel; whole rows passed change the selected row, clamped to the list. */
    private void moveBy(float dy) {
        float row = rowHeight();
        offset += dy;
        // Passing half a row steps the selection toward the drag. With rows of 100, an offset of
        // 130 becomes 30 with the previous row selected.
        while (offset > row / 2 && selected > 0) {
            offset -= row;
            selected--;
        }
        while (offset < -row / 2 && selected < data.size() - 1) {
            offset += row;
            selected++;
        }
        // At the first or last row the offset stops at half a row, so the wheel cannot be dragged
        // beyond the list.
        offset = Math.max(-row / 2, Math.min(row / 2, offset));
        if (listener != null) {
            // Reports the middle row's text on every move while the finger drags.
            listener.onScroll(true, data.get(selected));
        }
        invalidate();
    }

    private void settleTo(float target) {
        // Rounds the target to whole rows. Dragging down (positive) moves to earlier rows, and the
        // result is clamped to the list.
        int rows = Math.round(target / rowHeight());
        final int index = Math.max(0, Math.min(data.size() - 1, selected - rows));
        // Re-bases the offset on the new index so the wheel does not jump. Selected 5, offset 20
        // and target 260 with rows of 100 give index 2 and a start of -280, which then animates to
        // 0.
        final float from = offset + (index - selected) * rowHeight();
        selected = index;
        offset = from;
        settle = ValueAnimator.ofFloat(from, 0);
        settle.setDuration(200);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // onAnimationEnd also runs after a cancel. The flag, kept separately for each animator,
        // prevents a report when a new touch has cut the settle short.
        settle.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Leaves the wheel exactly on the row, with no rounding remainder.
                offset = 0;
                if (listener != null) {
                    // Reports in a fixed order: the stop (false) first, then the selection, both
                    // with the same text.
                    listener.onScroll(false, data.get(index));
                    listener.onSelect(data.get(index));
                }
            }
        });
        settle.start();
    }

    public interface onSelectListener {
        void onSelect(String text);

        void onScroll(boolean isScroll, String text);
    }
}

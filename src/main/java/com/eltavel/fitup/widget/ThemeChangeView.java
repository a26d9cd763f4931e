package com.eltavel.fitup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The header area of Home that reports taps and horizontal swipes to its
 * CustomCalendarTouchListener (a swipe to the left calls onLeftMove). Its children and its own
 * click listener still get the touches.
 */
public class ThemeChangeView extends RelativeLayout {

    private final GestureDetector detector;
    private CustomCalendarTouchListener listener;

    public ThemeChangeView(Context context) {
        this(context, null);
    }

    public ThemeChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onClick();
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener == null || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (e2.getX() < e1.getX()) {
                    listener.onLeftMove();
                } else {
                    listener.onRightMove();
                }
                return true;
            }
        });
        // Every tap is a single tap, also the second of two quick ones.
        detector.setOnDoubleTapListener(null);
    }

    public void setListener(CustomCalendarTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}

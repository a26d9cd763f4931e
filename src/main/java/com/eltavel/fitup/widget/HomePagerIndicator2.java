/*
 * Draws a position marker for a ViewPager and relays the pager's page events. setViewPager
 * registers this view as the pager's page listener and takes the current item. Every scroll event
 * stores the fractional page position and redraws. onDraw reads the page count from the pager's
 * adapter each time, so the indicator follows adapter changes without being told. Each event is
 * forwarded to the single listener set by setListener.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows where the day pager stands: one dot per page for up to MAX_DOTS pages, else a track with
 * a marker. It follows the pager it is given and passes the pager's page events on to its
 * listener.
 */
public class HomePagerIndicator2 extends View implements ViewPager.OnPageChangeListener {

    private static final int MAX_DOTS = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int position;
    private float positionOffset;

    public HomePagerIndicator2(Context context) {
        this(context, null);
    }

    public HomePagerIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Detaches from the previous pager first, so that pager's scrolling no longer moves the
     * marker. The marker then starts on the new pager's current page.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        position = viewPager.getCurrentItem();
        positionOffset = 0;
        invalidate();
    }

    public void setListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The marker sits at position + offset: page 2 scrolled 40% toward page 3 puts it at 2.4.
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pager or no adapter the count is 0, and with one page or none nothing is drawn.
        int count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        if (count <= 1) {
            return;
        }
        float cy = getHeight() / 2f;
        // The dot diameter is a third of the view height, at least 2 px.
        float dot = Math.max(2, getHeight() / 3f);
        // Keeps the marker from running past the last page.
        float current = Math.min(count - 1, position + positionOffset);
        if (count <= MAX_DOTS) {
            float gap = dot * 3;
            // Centres the dots three diameters apart. For width 300 and height 30: the dot is 10,
            // the gap is 30, and 5 dots start at (300 - 120) / 2 = 90.
            float startX = (getWidth() - gap * (count - 1)) / 2f;
            for (int i = 0; i < count; i++) {
                paint.setColor(0xFFBDBDBD);
                canvas.drawCircle(startX + gap * i, cy, dot / 2, paint);
            }
            paint.setColor(0xFF1E88E5);
            // The active dot is drawn over the grey ones at a fractional index, so it slides
            // between dots while scrolling.
            canvas.drawCircle(startX + gap * current, cy, dot / 2, paint);
        } else {
            float startX = dot;
            float endX = getWidth() - dot;
            paint.setStrokeWidth(dot / 2);
            paint.setColor(0xFFBDBDBD);
            canvas.drawLine(startX, cy, endX, cy, paint);
            paint.setStrokeWidth(dot);
            paint.setColor(0xFF1E88E5);
            // Maps positions 0 to count - 1 onto the track. With 20 pages, position 9.5 lands
            // exactly halfway.
            float x = startX + (endX - startX) * current / (count - 1);
            // The marker is a segment two diameters long, cut off at the track ends.
            canvas.drawLine(Math.max(startX, x - dot), cy, Math.min(endX, x + dot), cy, paint);
        }
    }
}

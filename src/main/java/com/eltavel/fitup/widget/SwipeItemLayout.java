/*
 * A row of swipeable content whose menu sits past its right edge. It is revealed by scrolling the
 * layout's own content horizontally between 0 and the menu's measured width. The intercept step
 * watches for a mostly horizontal move beyond the touch slop and then takes the gesture.
 * onTouchEvent follows the finger and, on release, starts a Scroller toward open or closed, which
 * computeScroll advances frame by frame. The nested listener closes the other open rows of a
 * RecyclerView whenever a new touch goes down.
 */
package com.eltavel.fitup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose second child (the menu, e.g. a delete button) lies to the right of the first
 * (the content). Dragging the row left reveals the menu; on release the row settles open when
 * more than half of the menu shows, else closed. setEnableSwipe(false) closes the row and stops
 * the dragging.
 */
public class SwipeItemLayout extends FrameLayout {

    /**
     * Drives the settle animation; only smoothScrollTo starts it, and only computeScroll reads it.
     */
    private final Scroller scroller;
    /**
     * Movement in pixels that a finger must exceed before a move counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;
    private boolean enableSwipe = true;
    /**
     * Becomes true once startDraw's test passes and stays true until up, cancel or the next down.
     */
    private boolean dragging;
    /**
     * downX and downY hold where the gesture began, for the slop test. lastX holds the previous x,
     * for the per-move scroll delta.
     */
    private float downX, downY, lastX;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
        if (!enableSwipe) {
            // Stops a running settle first, so that the next computeScroll can't scroll the row
            // open again.
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    boolean isOpen() {
        // Any non-zero scroll counts as open, including a row left partly dragged.
        return getScrollX() != 0;
    }

    void close() {
        smoothScrollTo(0);
    }

    private int menuWidth() {
        // Zero when there is no second child, and canSwipe then refuses all swiping.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    private boolean canSwipe() {
        return enableSwipe && menuWidth() > 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            int width = right - left;
            // Moves the menu from where the FrameLayout put it to just beyond the row's width. A
            // scroll equal to the menu's width then brings the menu fully into view.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded here as well because a child that consumes it keeps it from
                // reaching onTouchEvent.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A finger that lands on a settling row stops the row where it is.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // Returning true takes the rest of the gesture from the child, which then
                    // receives a cancel.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A drag needs a horizontal distance above the slop and larger than the vertical one. For
        // example, dx 20 and dy 25 is not a drag, so the list can still scroll vertically.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            // Resets lastX so the first scroll step counts from here. Otherwise the row would jump
            // by the slop distance.
            lastX = ev.getX();
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                // Keeps the parent list from taking the gesture for its own scrolling while the
                // row is dragged.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                scroller.abortAnimation();
                // Claiming the down makes the later moves come here when no child took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // Moving the finger left makes lastX minus x positive, which raises the scroll
                    // and shows more menu. For example, scroll 30, lastX 200 and x 180 give 50.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The row snaps to whichever state is nearer. For example, with a 160 px menu,
                    // a release at 90 opens the row to 160, and a release at 70 closes it to 0.
                    smoothScrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                } else if (isOpen()) {
                    // A tap without a drag on an open row closes it.
                    close();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int x) {
        // Animates over 200 ms from the current scroll; dx is negative when closing.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Keeps requesting frames until the scroller reports that it has finished.
            postInvalidate();
        }
    }

    /**
     * Added to a RecyclerView of swipe rows: a touch closes every open row other than the one
     * touched. It never takes the touch itself.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        public OnSwipeItemTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // This is the list's direct child under the finger; the swipe row is looked up
                // inside each child.
                View touched = rv.findChildViewUnder(e.getX(), e.getY());
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View child = rv.getChildAt(i);
                    SwipeItemLayout row = find(child);
                    // The touched row is left alone so that its own touch handling decides what
                    // happens to it.
                    if (child != touched && row != null && row.isOpen()) {
                        row.close();
                    }
                }
            }
            // Returning false lets the list and the rows handle the gesture as usual.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * Searches depth first, checking the view itself before its children, and returns the
         * first swipe row found or null.
         */
        private static SwipeItemLayout find(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout row = find(group.getChildAt(i));
                    if (row != null) {
                        return row;
                    }
                }
            }
            return null;
        }
    }
}

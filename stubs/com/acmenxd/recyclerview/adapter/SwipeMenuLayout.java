// Part of the com.acmenxd.recyclerview stand-in: the row container of SimpleSwipeMenuAdapter, the
// row at the list's full width between a left and a right menu, scrolled sideways by the finger
// and snapped to open or closed on release.
package com.acmenxd.recyclerview.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

class SwipeMenuLayout extends HorizontalScrollView {
    final FrameLayout leftMenu;
    final FrameLayout rightMenu;
    private final View content;

    SwipeMenuLayout(Context context, View content) {
        super(context);
        this.content = content;
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        ViewGroup.LayoutParams rowParams = content.getLayoutParams();
        int height = rowParams != null ? rowParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        LinearLayout row = new LinearLayout(context);
        leftMenu = new FrameLayout(context);
        rightMenu = new FrameLayout(context);
        row.addView(leftMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(content, new LinearLayout.LayoutParams(0, height));
        row.addView(rightMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            close(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            snap();
        }
        return handled;
    }

    /**
     * Does nothing, unlike HorizontalScrollView, whose fling keeps scrolling the content on at the
     * given velocity, so a fast swipe here moves the row no further than the finger took it.
     */
    @Override
    public void fling(int velocityX) {
        // the release snaps instead
    }

    /** Scrolls to the nearest of: left menu open, closed, right menu open. */
    private void snap() {
        int x = getScrollX();
        int closed = leftMenu.getWidth();
        int target = closed;
        if (x < closed / 2) {
            target = 0;
        } else if (x > closed + rightMenu.getWidth() / 2) {
            target = closed + rightMenu.getWidth();
        }
        smoothScrollTo(target, 0);
    }

    void close(boolean animate) {
        if (animate) {
            smoothScrollTo(leftMenu.getWidth(), 0);
        } else {
            scrollTo(leftMenu.getWidth(), 0);
        }
    }
}

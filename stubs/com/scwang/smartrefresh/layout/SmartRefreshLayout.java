// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a layout whose content can
// be pulled down (or refreshed by autoRefresh) to start a refresh; the app's OnRefreshListener runs
// then, and finishRefresh ends it. Children in XML: [header,] content. The header (the first of
// two children) sits above the content and comes into view as the content is pulled down.
// There is no load-more footer.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Turns a downward drag into a refresh. The drag starts past the touch slop, and only while the
 * state is None and no view under the finger can scroll up. The pull offset is half the finger
 * travel, capped at 2.5 header heights. Letting go at one header height or more starts the
 * refresh; less springs back over 250 ms. For example, an unmeasured header at density 2 falls
 * back to 60 dp, 120 px, so a 300 px drag gives an offset of 150 and the release refreshes.
 * finishRefresh passes through RefreshFinish to None at once, with no pause, then slides the
 * content back. No footer callback and no onLoadmore is ever called here.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    /** How far the content can be pulled, in header heights. */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_MS = 250;

    private View content;
    private View headerView;
    private RefreshHeader header;
    private int defaultHeaderHeight;
    private int spinner;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnMultiPurposeListener multiPurposeListener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            headerView = getChildAt(0);
            content = getChildAt(1);
        } else if (getChildCount() == 1) {
            content = getChildAt(0);
        }
        if (headerView instanceof RefreshHeader) {
            header = (RefreshHeader) headerView;
        } else if (headerView != null) {
            final View view = headerView;
            header = () -> view;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        int t = getPaddingTop();
        if (content != null) {
            content.layout(l, t, l + content.getMeasuredWidth(), t + content.getMeasuredHeight());
        }
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            headerView.layout(l, t - h, l + headerView.getMeasuredWidth(), t);
        }
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        // this layout has no load-more footer: pulling up never loads more, so there is nothing to switch
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    /** Starts a refresh as if the content had been pulled down: the header slides in, the listeners run. */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None) {
            return false;
        }
        post(() -> {
            if (state == RefreshState.None) {
                setState(RefreshState.PullDownToRefresh);
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderFinish(header, true);
            }
            setState(RefreshState.None);
        }
        if (spinner != 0) {
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(event);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!startDrag(event)) {
                    return true;
                }
                int offset = (int) Math.max(0, Math.min((event.getY() - downY) * DRAG_RATE, MAX_DRAG_RATE * headerHeight()));
                setState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                moveSpinner(offset);
                if (multiPurposeListener != null) {
                    multiPurposeListener.onHeaderPulling(header, offset / (float) headerHeight(), offset,
                            headerHeight(), extendHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else {
                        setState(RefreshState.PullDownCanceled);
                        setState(RefreshState.None);
                        animateSpinner(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Whether the content is being pulled: it is, once a move goes down past the slop while it is at its top. */
    private boolean startDrag(MotionEvent event) {
        if (!dragging && state == RefreshState.None && content != null
                && event.getY() - downY > touchSlop
                && !canScrollUp(content, event.getX() - content.getLeft(), event.getY() - content.getTop() - spinner)) {
            dragging = true;
            downY = event.getY();
        }
        return dragging;
    }

    private void startRefresh() {
        animateSpinner(headerHeight());
        setState(RefreshState.Refreshing);
        if (multiPurposeListener != null) {
            multiPurposeListener.onHeaderStartAnimator(header, headerHeight(), extendHeight());
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
    }

    private int headerHeight() {
        int h = headerView != null ? headerView.getMeasuredHeight() : 0;
        return h > 0 ? h : defaultHeaderHeight;
    }

    /** How far past the header's height the content can be pulled. */
    private int extendHeight() {
        return (int) ((MAX_DRAG_RATE - 1) * headerHeight());
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, old, newState);
        }
    }

    private void moveSpinner(int value) {
        spinner = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        if (headerView != null) {
            headerView.setTranslationY(value);
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        final boolean releasing = to == 0;
        animator = ValueAnimator.ofInt(spinner, to).setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> {
            int value = (Integer) a.getAnimatedValue();
            moveSpinner(value);
            if (multiPurposeListener != null) {
                if (releasing) {
                    multiPurposeListener.onHeaderReleasing(header, value / (float) headerHeight(), value,
                            headerHeight(), extendHeight());
                } else if (state != RefreshState.Refreshing) {
                    multiPurposeListener.onHeaderPulling(header, value / (float) headerHeight(), value,
                            headerHeight(), extendHeight());
                }
            }
        });
        animator.start();
    }

    /** Whether the view under (x, y), or one of its descendants there, can still scroll up. */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight() && canScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}

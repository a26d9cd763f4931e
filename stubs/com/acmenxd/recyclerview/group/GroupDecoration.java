// Stand-in for com.acmenxd.recyclerview's GroupDecoration (group): draws the GroupListener's group
// views above the rows where groups start and, when pinHead is set, keeps the head views of the
// group at the top of the list in the GroupHeadLayout, pushed up as the next group arrives.
package com.acmenxd.recyclerview.group;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class GroupDecoration extends RecyclerView.ItemDecoration {
    private final GroupHeadLayout headLayout;
    private final GroupListener listener;
    private final boolean pinHead;
    /** Group views by "level:position" (position -1 where one view per level serves all groups). */
    private final Map<String, View> itemViews = new HashMap<>();
    private View[] headViews;
    private int headGroup = RecyclerView.NO_POSITION;
    private int headItemCount = -1;

    public GroupDecoration(GroupHeadLayout headLayout, GroupListener listener, boolean pinHead) {
        this.headLayout = headLayout;
        this.listener = listener;
        this.pinHead = pinHead;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && listener.isCreateGroupItemView(position)) {
            outRect.top = groupHeight(parent, position);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !listener.isCreateGroupItemView(position)) {
                continue;
            }
            int top = child.getTop() - groupHeight(parent, position);
            for (int level = 0; level < listener.getGroupItemLevelNum(); level++) {
                View view = groupItemView(parent, level, position);
                if (view == null) {
                    continue;
                }
                c.save();
                c.translate(parent.getPaddingLeft(), top);
                view.draw(c);
                c.restore();
                top += view.getMeasuredHeight();
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!pinHead || headLayout == null) {
            return;
        }
        int first = parent.getChildCount() > 0 ? parent.getChildAdapterPosition(parent.getChildAt(0)) : RecyclerView.NO_POSITION;
        int group = RecyclerView.NO_POSITION;
        for (int p = first; p >= 0; p--) {
            if (listener.isCreateGroupItemView(p)) {
                group = p;
                break;
            }
        }
        if (group == RecyclerView.NO_POSITION) {
            headLayout.setVisibility(View.GONE);
            return;
        }
        bindHead(parent, group);
        headLayout.setVisibility(View.VISIBLE);
        float offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > group && listener.isCreateGroupItemView(position)) {
                int nextTop = child.getTop() - groupHeight(parent, position);
                offset = Math.min(0, nextTop - headLayout.getHeight());
                break;
            }
        }
        headLayout.setTranslationY(offset);
    }

    private void bindHead(RecyclerView parent, int group) {
        int levels = listener.getGroupItemLevelNum();
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        boolean rebuild = headViews == null || headViews.length != levels
                || (listener.isGroupItemTypeMoreOne() && group != headGroup);
        if (rebuild) {
            headLayout.removeAllViews();
            headViews = new View[levels];
            for (int level = 0; level < levels; level++) {
                headViews[level] = listener.getGroupHeadView(headLayout, level, group);
                if (headViews[level] != null) {
                    headLayout.addView(headViews[level]);
                }
            }
        }
        if (!rebuild && group == headGroup && itemCount == headItemCount) {
            return;
        }
        for (int level = 0; level < levels; level++) {
            View head = headViews[level];
            if (head == null) {
                continue;
            }
            listener.changeGroupHeadView(head, level, group);
            View item = listener.isAutoSetGroupHeadViewWidthHeightByGroupItemView() ? groupItemView(parent, level, group) : null;
            if (item != null) {
                ViewGroup.LayoutParams params = head.getLayoutParams();
                params.width = item.getMeasuredWidth();
                params.height = item.getMeasuredHeight();
                head.setLayoutParams(params);
            }
        }
        headGroup = group;
        headItemCount = itemCount;
    }

    private int groupHeight(RecyclerView parent, int position) {
        int height = 0;
        for (int level = 0; level < listener.getGroupItemLevelNum(); level++) {
            View view = groupItemView(parent, level, position);
            if (view != null) {
                height += view.getMeasuredHeight();
            }
        }
        return height;
    }

    /** The group view of the level for the group starting at position, filled and measured. */
    private View groupItemView(RecyclerView parent, int level, int position) {
        String key = level + ":" + (listener.isGroupItemTypeMoreOne() ? position : -1);
        View view = itemViews.get(key);
        if (view == null) {
            view = listener.getGroupItemView(parent, level, position);
            if (view == null) {
                return null;
            }
            itemViews.put(key, view);
        }
        listener.changeGroupItemView(view, level, position);
        int width = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}

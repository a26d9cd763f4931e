// Stand-in for com.acmenxd.recyclerview's SimpleSwipeMenuAdapter (adapter): a SimpleAdapter whose
// rows slide sideways to reveal the menus the OnSwipeMenuListener names for them.
package com.acmenxd.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.acmenxd.recyclerview.delegate.ViewHolder;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;

import java.util.List;

public abstract class SimpleSwipeMenuAdapter<T> extends SimpleAdapter<T> {
    private final OnSwipeMenuListener menuListener;

    public SimpleSwipeMenuAdapter(int layoutId, List<T> datas, OnSwipeMenuListener menuListener) {
        super(layoutId, datas);
        this.menuListener = menuListener;
    }

    @Override
    ViewHolder wrapRow(ViewGroup parent, View row) {
        return new ViewHolder(new SwipeMenuLayout(parent.getContext(), row));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        setMenu(layout, layout.leftMenu, menuListener.getLeftMenuLayoutIds(position), holder);
        setMenu(layout, layout.rightMenu, menuListener.getRightMenuLayoutIds(position), holder);
        layout.close(false);
    }

    private void setMenu(final SwipeMenuLayout layout, ViewGroup side, int[] ids, final ViewHolder holder) {
        side.removeAllViews();
        if (ids == null || ids.length == 0) {
            return;
        }
        View menu = LayoutInflater.from(side.getContext()).inflate(ids[0], side, false);
        side.addView(menu);
        for (int i = 1; i < ids.length; i++) {
            final int menuId = ids[i];
            View item = menu.findViewById(menuId);
            if (item == null) {
                continue;
            }
            item.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position >= 0 && menuListener.onMenuItemClick(position, menuId, position)) {
                    layout.close(true);
                }
            });
        }
    }
}

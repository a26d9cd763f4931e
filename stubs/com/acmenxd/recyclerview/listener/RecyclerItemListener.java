// Stand-in for com.acmenxd.recyclerview's RecyclerItemListener (listener): adds long-press
// dragging of rows to a RecyclerView, steered by an ItemDragCallback.
package com.acmenxd.recyclerview.listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemListener {
    private final RecyclerView recyclerView;

    public RecyclerItemListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItemDragCallback(final ItemDragCallback callback) {
        callback.recyclerView = recyclerView;
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                if (!callback.onTransformCheck(holder, holder.getAdapterPosition())) {
                    return 0;
                }
                return makeMovementFlags(callback.getDragFlags(), 0);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                int from = holder.getAdapterPosition();
                int to = target.getAdapterPosition();
                if (from < 0 || to < 0 || !callback.onTransformToCheck(target, to)) {
                    return false;
                }
                if (callback.onTransformData(holder, target, from, from, to, to)) {
                    rv.getAdapter().notifyItemMoved(from, to);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                // rows are only dragged: no swipe direction is enabled
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
                    callback.onSelectedStart(holder);
                }
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                callback.onSelectedEnd(holder);
            }
        }).attachToRecyclerView(recyclerView);
    }
}

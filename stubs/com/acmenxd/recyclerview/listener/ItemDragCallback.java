// Stand-in for com.acmenxd.recyclerview's ItemDragCallback (listener): what a long-press drag of a
// row (started through RecyclerItemListener) may do, and what happens to the data when it moves.
package com.acmenxd.recyclerview.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemDragCallback {
    RecyclerView recyclerView;

    /**
     * The dragged row passes over another. Move the data here; returning true lets the row move on
     * screen. fromPosition/toPosition are adapter positions, oldPosition/newPosition the data
     * positions (the same here: these adapters have no header rows).
     */
    public abstract boolean onTransformData(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder targetHolder,
                                            int fromPosition, int oldPosition, int newPosition, int toPosition);

    /** Directions a row may be dragged in: along the list, or all four ways in a grid. */
    protected int getDragFlags() {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    }

    /** Whether the row at position may be picked up. */
    public boolean onTransformCheck(RecyclerView.ViewHolder viewHolder, int position) {
        return true;
    }

    /** Whether a dragged row may take the place of the row at position. */
    public boolean onTransformToCheck(RecyclerView.ViewHolder viewHolder, int position) {
        return true;
    }

    public abstract void onSelectedStart(RecyclerView.ViewHolder oldHolder);

    public abstract void onSelectedEnd(RecyclerView.ViewHolder oldHolder);
}

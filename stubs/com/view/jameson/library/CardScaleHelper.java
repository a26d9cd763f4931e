// Stand-in for com.view.jameson.library's CardScaleHelper: pages a RecyclerView card by card (each
// fling or drag snaps a card to the centre) and shrinks the cards by their distance from the centre.
package com.view.jameson.library;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardScaleHelper {
    /** Size of a card one card length away from the centre, relative to the centred one. */
    private static final float SIDE_SCALE = 0.9f;

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    private int currentItemPos;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapped = snapHelper.findSnapView(rv.getLayoutManager());
                    if (snapped != null) {
                        currentItemPos = rv.getChildAdapterPosition(snapped);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                scaleCards();
            }
        });
        snapHelper.attachToRecyclerView(recyclerView);
        initWidth();
    }

    public void setCurrentItemPos(int currentItemPos) {
        this.currentItemPos = currentItemPos;
    }

    /** Once the list is laid out: shows the current card and scales the cards around it. */
    public void initWidth() {
        recyclerView.post(() -> {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (manager instanceof LinearLayoutManager && adapter != null && currentItemPos < adapter.getItemCount()) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(currentItemPos, 0);
            }
            recyclerView.post(this::scaleCards);
        });
    }

    private void scaleCards() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        boolean horizontal = manager.canScrollHorizontally();
        float center = horizontal ? recyclerView.getWidth() / 2f : recyclerView.getHeight() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View card = recyclerView.getChildAt(i);
            float size = horizontal ? card.getWidth() : card.getHeight();
            if (size <= 0) {
                continue;
            }
            float cardCenter = horizontal ? (card.getLeft() + card.getRight()) / 2f : (card.getTop() + card.getBottom()) / 2f;
            float fraction = Math.min(1f, Math.abs(cardCenter - center) / size);
            float scale = 1f - (1f - SIDE_SCALE) * fraction;
            if (horizontal) {
                card.setScaleY(scale);
            } else {
                card.setScaleX(scale);
            }
        }
    }
}

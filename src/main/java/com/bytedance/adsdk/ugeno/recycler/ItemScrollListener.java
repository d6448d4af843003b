/*
 * Turns the recycler's scroll callbacks into item selections: each scroll step refreshes the
 * CenteredItemSelector, and when scrolling stops the selector picks a position that the subclass
 * receives with its item view. Subclasses also get the raw callbacks through the abstract
 * forwards, state changes before the selection is made.
 */
package com.bytedance.adsdk.ugeno.recycler;

import android.view.View;

import com.bytedance.sdk.component.widget.recycler.RecyclerView;

/**
 * Selects an item with the selector each time the list comes to rest, and hands on the list's scroll events.
 */
public abstract class ItemScrollListener extends RecyclerView.OnScrollListener {

    private final CenteredItemSelector selector;

    public ItemScrollListener(CenteredItemSelector selector) {
        this.selector = selector;
    }

    public abstract void onItemSelected(int position, View target);

    public abstract void onScrolled(int dx, int dy);

    public abstract void onScrollIdle();

    public abstract void onScrollStateChanged(RecyclerView recyclerView, int newState);

    @Override
    public void onStateChanged(RecyclerView recyclerView, int newState) {
        onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int position = selector.selectPosition(recyclerView);
            RecyclerView.ViewHolder holder = recyclerView.di(position);
            // When no holder comes back for the position, onItemSelected receives a null view.
            onItemSelected(position, holder != null ? holder.itemView : null);
            onScrollIdle();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        selector.refresh();
        onScrolled(dx, dy);
    }
}

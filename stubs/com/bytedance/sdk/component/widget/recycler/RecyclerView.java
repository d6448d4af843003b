// Stand-in for ByteDance's RecyclerView (com.bytedance.sdk.component.widget.recycler), keeping its
// obfuscated member names. A small vertical list: one view holder per adapter position, laid out by
// the layout manager, offset by item decorations, scrolled by dragging.
package com.bytedance.sdk.component.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private Adapter adapter;
    private LayoutManager layoutManager;
    private int contentHeight;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastY;

    public RecyclerView(Context context) {
        super(context);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (this.layoutManager != null) {
            this.layoutManager.recyclerView = null;
        }
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        clearHolders();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /** Adds a scroll listener. */
    public void l(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** The view holder at an adapter position, or null when none is laid out there. */
    public ViewHolder di(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /** The adapter position of a child view, or {@link #NO_POSITION}. */
    public int vv(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return NO_POSITION;
    }

    int getItemCount() {
        return holders.size();
    }

    private void clearHolders() {
        holders.clear();
        removeAllViews();
        scrollTo(0, 0);
        requestLayout();
    }

    private ViewHolder createHolder(int position) {
        ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position, Collections.emptyList());
        return holder;
    }

    void itemRangeInserted(int start, int count) {
        if (layoutManager != null && start <= holders.size()) {
            for (int i = 0; i < count; i++) {
                ViewHolder holder = createHolder(start + i);
                holders.add(start + i, holder);
                addView(holder.itemView, start + i);
            }
        }
        requestLayout();
    }

    void itemChanged(int position, Object payload) {
        ViewHolder holder = di(position);
        if (holder != null) {
            adapter.onBindViewHolder(holder, position,
                    payload == null ? Collections.emptyList() : Collections.singletonList(payload));
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (adapter == null || layoutManager == null) {
            return;
        }
        // positions not yet laid out get their holders now
        for (int position = holders.size(); position < adapter.getItemCount(); position++) {
            ViewHolder holder = createHolder(position);
            holders.add(holder);
            addViewInLayout(holder.itemView, position, holder.itemView.getLayoutParams() != null
                    ? holder.itemView.getLayoutParams() : generateDefaultLayoutParams(), true);
        }
        for (ViewHolder holder : holders) {
            holder.insets.setEmpty();
            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations) {
                decoration.getItemOffsets(offsets, holder.itemView, this, state);
                holder.insets.left += offsets.left;
                holder.insets.top += offsets.top;
                holder.insets.right += offsets.right;
                holder.insets.bottom += offsets.bottom;
                offsets.setEmpty();
            }
            LayoutParams params = holder.itemView.getLayoutParams();
            int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight()
                    - holder.insets.left - holder.insets.right);
            holder.itemView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.height));
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            contentHeight = layoutManager.layoutChildren(this, holders);
            scrollTo(0, getScrollY());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = Math.max(0, contentHeight - getHeight());
        super.scrollTo(0, Math.max(0, Math.min(y, max)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onStateChanged(this, newState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() != lastY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - event.getY());
                if (dy != 0) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    scrollBy(0, dy);
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    public abstract static class ViewHolder {
        public final View itemView;
        final Rect insets = new Rect();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.clearHolders();
            }
        }

        public final void notifyItemChanged(int position, Object payload) {
            if (recyclerView != null) {
                recyclerView.itemChanged(position, payload);
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            if (recyclerView != null) {
                recyclerView.itemRangeInserted(positionStart, itemCount);
            }
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        /** Places the holders' views; returns the height of the laid-out content. */
        abstract int layoutChildren(RecyclerView parent, List<ViewHolder> holders);
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    public abstract static class OnScrollListener {
        public void onStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}

// Stand-in for ByteDance's LinearLayoutManager (com.bytedance.sdk.component.widget.recycler), keeping
// its obfuscated member names: stacks the items vertically.
package com.bytedance.sdk.component.widget.recycler;

import android.content.Context;
import android.view.View;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    int layoutChildren(RecyclerView parent, List<RecyclerView.ViewHolder> holders) {
        int top = parent.getPaddingTop();
        for (RecyclerView.ViewHolder holder : holders) {
            View child = holder.itemView;
            int left = parent.getPaddingLeft() + holder.insets.left;
            top += holder.insets.top;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + holder.insets.bottom;
        }
        return top + parent.getPaddingBottom();
    }

    /** First position whose item shows in the list's window, or {@link RecyclerView#NO_POSITION}. */
    public int kk() {
        for (int i = 0; recyclerView != null && i < recyclerView.getItemCount(); i++) {
            if (isShown(recyclerView.di(i).itemView)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /** Last position whose item shows in the list's window, or {@link RecyclerView#NO_POSITION}. */
    public int kg() {
        for (int i = recyclerView == null ? -1 : recyclerView.getItemCount() - 1; i >= 0; i--) {
            if (isShown(recyclerView.di(i).itemView)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private boolean isShown(View child) {
        int windowTop = recyclerView.getScrollY();
        return child.getBottom() > windowTop && child.getTop() < windowTop + recyclerView.getHeight();
    }
}

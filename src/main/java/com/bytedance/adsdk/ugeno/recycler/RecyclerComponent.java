/*
 * Shows its child components as items of a RecyclerView. addComponent records each child's node
 * under the hash of its id, and render hands those nodes, the items, the data source and the
 * listeners to a new ItemAdapter. render must run before setAdapterListener, updateItem and
 * addItems, which rely on the adapter it creates. Scroll callbacks and selected positions from an
 * ItemScrollListener driven by a CenteredItemSelector are forwarded to the RecyclerEventListener.
 */
package com.bytedance.adsdk.ugeno.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.adsdk.ugeno.component.BaseComponent;
import com.bytedance.adsdk.ugeno.component.GroupComponent;
import com.bytedance.adsdk.ugeno.core.node.Node;
import com.bytedance.adsdk.ugeno.util.ScreenUtils;
import com.bytedance.sdk.component.widget.recycler.LinearLayoutManager;
import com.bytedance.sdk.component.widget.recycler.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecyclerComponent extends GroupComponent<RecyclerView> {

    private ItemAdapter adapter;
    private List<ItemData> items;
    private DataSource dataSource;
    private ItemAdapter.SelectionTracker selectionTracker;

    /**
     * Installed in render; setAttributeValue may replace it first.
     */
    private RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
    private RecyclerEventListener listener;

    /**
     * Keys are hashCode values of child ids, so two ids with the same hash keep only the later
     * node.
     */
    private Map<Integer, Node> nodesById = new HashMap<>();

    public RecyclerComponent(Context context) {
        super(context);
    }


    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setAdapterListener(ItemAdapter.AdapterListener adapterListener) {
        // Throws NullPointerException if called before render, since adapter is still null.
        adapter.setAdapterListener(adapterListener);
    }

    public interface RecyclerEventListener {

        void onScrollIdle();

        void onScrolled(int dx, int dy);

        /**
         * Called when the scroll listener reports a selected position, with the matching entry of
         * items.
         */
        void onItemClick(int position, View view, ItemData item);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    public void setListener(RecyclerEventListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ItemData> items) {
        // The list is stored as given and addItems appends to it, so it must be mutable.
        this.items = items;
    }

    public void updateItem(int index, Object payload) {
        // Does nothing before render; the payload is given to the adapter before the position is
        // marked changed.
        if (adapter != null) {
            adapter.updatePayload(payload);
            adapter.notifyItemChanged(index, payload);
        }
    }

    @Override
    public void render() {
        super.render();
        // Each render builds a new adapter, so settings made before it are applied here.
        adapter = new ItemAdapter(mContext);
        adapter.setClickListener(mClickListener);
        adapter.setEventListener(mEventListener);
        adapter.setTouchListener(mTouchListener);
        adapter.setDataSource(dataSource);
        adapter.setSelectionTracker(selectionTracker);
        adapter.setNodes(nodesById);
        adapter.submitItems(items);

        mView.setLayoutManager(layoutManager);
        mView.setAdapter(adapter);

        // Every item gets 10dp spacing, converted to pixels for this context.
        mView.addItemDecoration(new SpacingDecoration((int) ScreenUtils.dpToPx(mContext, 10)));

        mView.l(new ItemScrollListener(new CenteredItemSelector()) {

            @Override
            public void onItemSelected(int position, View target) {
                if (listener != null) {
                    // Positions outside items, such as negative ones, are dropped.
                    if (position >= 0 && items != null && position < items.size()) {
                        ItemData data = items.get(position);
                        listener.onItemClick(position, target, data);
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {
                if (listener != null) {
                    listener.onScrolled(dx, dy);
                }
            }

            @Override
            public void onScrollIdle() {
                if (listener != null) {
                    listener.onScrollIdle();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (listener != null) {
                    listener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
    }

    @Override
    public View createView() {
        return new RecyclerView(mContext);
    }

    @Override
    public void addComponent(BaseComponent component) {
        // Null children are ignored; children without an id are kept but get no node entry.
        if (component == null) {
            return;
        }
        mChildComponents.add(component);
        if (component.getId() != null) {
            nodesById.put(component.getId().hashCode(), component.getNode());
        }
    }

    @Override
    public void addComponent(BaseComponent component, ViewGroup.LayoutParams params) {
        mChildComponents.add(component);
        // Unlike the one-argument form, this checks neither a null component nor a null id.
        nodesById.put(component.getId().hashCode(), component.getNode());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public GroupComponent.LayoutParams generateLayoutParams() {
        return null;
    }

    @Override
    public void bindData(JSONObject data) {
        super.bindData(data);
    }

    @Override
    public void setAttributeValue(String attributeName, String value) {
        super.setAttributeValue(attributeName, value);

        switch (attributeName) {
            case "layoutType": {
                // Any value other than "grid" installs a new LinearLayoutManager; "grid" keeps the
                // current manager. This only matters before render installs the manager.
                if (!TextUtils.equals("grid", value)) {
                    layoutManager = new LinearLayoutManager(mContext);
                }
                break;
            }
        }
    }

    public void addItems(List<ItemData> items) {
        if (adapter != null && items != null && !items.isEmpty()) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            // With 5 existing items and 3 new ones, start is 5 and the adapter is told 5 and 8.
            int start = this.items.size();
            this.items.addAll(items);
            // Only the new items go to the adapter, which already holds the earlier ones.
            adapter.submitItems(items);
            adapter.notifyItemsAdded(start, this.items.size());
        }
    }


    /**
     * Adds a fixed gap around items; its Selectable methods do nothing and getView returns null.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration implements ItemAdapter.Selectable {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void onHidden() {

        }

        @Override
        public void onVisible() {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Left, right and bottom get the gap for every item; top only when vv returns 0 for
            // the view.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            if (parent.vv(view) == 0) {
                outRect.top = spacing;
            }
        }
    }
}

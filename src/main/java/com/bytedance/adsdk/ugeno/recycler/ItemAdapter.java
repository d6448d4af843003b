/*
 * Adapts a list of ItemData to the recycler: each item's template id is hashed into a view type,
 * the view type picks a template Node, and that node builds a component rendered once per holder.
 * On bind, the item's data, or what a DataSource returns for it, is merged with the shared payload
 * and bound into the holder's component. Listeners set on the adapter are passed to each component
 * created afterwards, and holders report selection changes through the SelectionTracker. Nodes
 * must be keyed by the same String.hashCode of the template id that getItemViewType computes.
 */
package com.bytedance.adsdk.ugeno.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.adsdk.ugeno.component.BaseComponent;
import com.bytedance.adsdk.ugeno.core.node.Node;
import com.bytedance.sdk.component.widget.recycler.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows each item with a component made from the node of the item's template.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** An item that can be told it is the selected one or no longer is. */
    public interface Selectable {
        View getView();

        void onHidden();

        void onVisible();
    }

    /** Hears each item as it is bound. */
    public interface AdapterListener {
        void onItemBound(int position, View itemView, ItemData item);
    }

    /** Hears items becoming selected or not. */
    public interface SelectionTracker {
        void onSelectionChanged(int position, boolean selected);
    }

    private final Context context;
    private final List<ItemData> items = new ArrayList<>();
    /**
     * Empty until setNodes is called, so until then each item gets a blank view.
     */
    private Map<Integer, Node> nodes = Collections.emptyMap();
    private View.OnClickListener clickListener;
    private BaseComponent.EventListener eventListener;
    private View.OnTouchListener touchListener;
    private DataSource dataSource;
    private SelectionTracker selectionTracker;
    private AdapterListener adapterListener;
    /**
     * Only a JSONObject payload changes what is bound; merge ignores any other type.
     */
    private Object payload;

    public ItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Listeners are read only in onCreateViewHolder, so setting one affects views created
     * afterwards, not existing ones.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEventListener(BaseComponent.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setSelectionTracker(SelectionTracker selectionTracker) {
        this.selectionTracker = selectionTracker;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /** @param nodes item templates by the hash of their id */
    public void setNodes(Map<Integer, Node> nodes) {
        this.nodes = nodes;
    }

    /** Appends items; null adds none. */
    public void submitItems(List<ItemData> items) {
        if (items != null) {
            // The recycler is not told here; notifyItemsAdded does that.
            this.items.addAll(items);
        }
    }

    /** Data bound into every item besides its own; a JSONObject's values win over the item's. */
    public void updatePayload(Object payload) {
        this.payload = payload;
    }

    /** The items from {@code start} up to {@code end} were inserted. */
    public void notifyItemsAdded(int start, int end) {
        // end is exclusive: start 3 and end 5 report two inserted items, at positions 3 and 4.
        notifyItemRangeInserted(start, end - start);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String templateId = items.get(position).getTemplateId();
        // Items with no template id share view type 0; ids whose hashes collide share a view type
        // and therefore a template.
        return templateId != null ? templateId.hashCode() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type with no node, or a node whose name no component renders, ends in the blank
        // view below.
        Node node = nodes.get(viewType);
        BaseComponent component = node != null ? node.createComponent(context) : null;
        if (component == null) {
            // no template renders this item: it takes an empty view
            return new ItemHolder(new View(context), null);
        }
        // Listeners are set before render() builds the view.
        component.setClickListener(clickListener);
        component.setEventListener(eventListener);
        component.setTouchListener(touchListener);
        component.render();
        return new ItemHolder(component.getView(), component);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ItemData item = items.get(position);
        // Holders are reused, so the position is updated on each bind; selection reports use the
        // last bound position.
        itemHolder.position = position;
        if (itemHolder.component != null) {
            // A DataSource replaces the item's own data entirely rather than adding to it; either
            // result then goes through merge.
            itemHolder.component.bindData(merge(dataSource != null
                    ? dataSource.getItemData(position, item) : item.getData()));
        }
        if (adapterListener != null) {
            // Called for each bound item, including items shown with a blank view.
            adapterListener.onItemBound(position, holder.itemView, item);
        }
    }

    /**
     * Copies data first and payload second into a new object, so a key in both keeps the payload's
     * value: data {title: Shoes} with payload {title: Sale} binds title Sale. The item's own
     * object is left unchanged, and a JSONException falls back to the unmerged data.
     */
    private JSONObject merge(JSONObject data) {
        if (!(payload instanceof JSONObject)) {
            return data;
        }
        JSONObject merged = new JSONObject();
        try {
            putAll(merged, data);
            putAll(merged, (JSONObject) payload);
        } catch (JSONException e) {
            return data;
        }
        return merged;
    }

    /**
     * A null source adds nothing, so null item data merges into a copy of the payload alone.
     */
    private static void putAll(JSONObject to, JSONObject from) throws JSONException {
        if (from != null) {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                to.put(key, from.get(key));
            }
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements Selectable {
        private final BaseComponent component;
        private int position;

        ItemHolder(View itemView, BaseComponent component) {
            super(itemView);
            this.component = component;
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void onHidden() {
            select(false);
        }

        @Override
        public void onVisible() {
            select(true);
        }

        private void select(boolean selected) {
            // Only real changes are reported: calling onVisible twice in a row reports one
            // selection.
            if (itemView.isSelected() != selected) {
                itemView.setSelected(selected);
                if (selectionTracker != null) {
                    selectionTracker.onSelectionChanged(position, selected);
                }
            }
        }
    }
}

package com.bytedance.adsdk.ugeno.recycler;

import org.json.JSONObject;

/**
 * Supplies the data an item is bound with, in place of the item's own.
 */
public interface DataSource {

    JSONObject getItemData(int position, ItemData item);
}

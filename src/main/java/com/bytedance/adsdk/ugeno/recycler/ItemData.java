package com.bytedance.adsdk.ugeno.recycler;

import org.json.JSONObject;

/**
 * One item of a list: the id of the item template that shows it and the data bound into it.
 */
public class ItemData {

    private final String templateId;
    private final JSONObject data;

    public ItemData(String templateId, JSONObject data) {
        this.templateId = templateId;
        this.data = data;
    }

    public String getTemplateId() {
        return templateId;
    }

    public JSONObject getData() {
        return data;
    }
}

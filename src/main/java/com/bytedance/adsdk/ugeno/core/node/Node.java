package com.bytedance.adsdk.ugeno.core.node;

import android.content.Context;

import com.bytedance.adsdk.ugeno.component.BaseComponent;
import com.bytedance.adsdk.ugeno.component.text.TextComponent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed template node: the component it names, its id and its attributes as the template writes them.
 */
public class Node {

    private final String name;
    private final String id;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public Node(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttribute(String attributeName, String value) {
        attributes.put(attributeName, value);
    }

    /**
     * @return a new component for this node with its attributes set, or null for a name no component renders
     */
    public BaseComponent createComponent(Context context) {
        BaseComponent component;
        switch (name) {
            case "Text":
                component = new TextComponent(context);
                break;
            default:
                return null;
        }
        component.setNode(this);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            component.setAttributeValue(entry.getKey(), entry.getValue());
        }
        return component;
    }
}

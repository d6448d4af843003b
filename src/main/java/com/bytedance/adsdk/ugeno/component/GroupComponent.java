/*
 * Base for components that hold other components: children are kept in the order added, and each
 * subclass supplies the layout parameters it gives them.
 */
package com.bytedance.adsdk.ugeno.component;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that holds child components.
 */
public abstract class GroupComponent<T extends ViewGroup> extends BaseComponent<T> {

    /**
     * Children in insertion order; adding the same component twice keeps both entries.
     */
    protected List<BaseComponent> mChildComponents = new ArrayList<>();

    public GroupComponent(Context context) {
        super(context);
    }

    public void addComponent(BaseComponent component) {
        mChildComponents.add(component);
    }

    public void addComponent(BaseComponent component, ViewGroup.LayoutParams params) {
        mChildComponents.add(component);
    }

    public abstract LayoutParams generateLayoutParams();

    /** Layout parameters a group gives its children. */
    public static class LayoutParams {
    }
}

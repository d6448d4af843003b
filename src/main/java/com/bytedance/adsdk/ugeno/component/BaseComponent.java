/*
 * Base of the view components: the subclass's createView builds the view and render sizes it and
 * attaches listeners. Attribute values arrive through setAttributeValue, which acts on width,
 * height and onTap only. bindData fills each ${key} in the node's attributes from a JSON object
 * and sends the result through setAttributeValue again. Sizes are kept in fields until render, or
 * pushed onto the live layout params after it. render decides once whether to attach a click
 * listener, so listeners set later only act if one was already attached or render runs again.
 */
package com.bytedance.adsdk.ugeno.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.adsdk.ugeno.core.node.Node;
import com.bytedance.adsdk.ugeno.util.ScreenUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A UGeno component: builds its view from a template node's attributes and binds data into them.
 */
public abstract class BaseComponent<T extends View> {

    /**
     * Captures the key of a placeholder like ${title}; \w+ takes letters, digits and underscore
     * only, so ${user-name} stays unreplaced.
     */
    private static final Pattern BINDING = Pattern.compile("\\$\\{(\\w+)\\}");

    /** Hears the events a template declares, e.g. {@code onTap: {type: "clickEvent"}}. */
    public interface EventListener {
        void onEvent(BaseComponent component, String type);
    }

    protected Context mContext;
    protected T mView;
    protected Node mNode;
    protected View.OnClickListener mClickListener;
    protected EventListener mEventListener;
    protected View.OnTouchListener mTouchListener;
    private String mTapEvent;
    /**
     * Held apart from the view so sizes set before render, while mView is still null, take effect
     * when render builds the layout params.
     */
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BaseComponent(Context context) {
        mContext = context;
    }

    public abstract View createView();

    @SuppressWarnings("unchecked")
    public void render() {
        // T is erased, so this cast is not checked here; a view of the wrong type fails only where
        // a subclass uses it as T.
        mView = (T) createView();
        setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        if (mClickListener != null || (mEventListener != null && mTapEvent != null)) {
            // The lambda reads the fields at click time, so listeners replaced after render are
            // the ones called.
            mView.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
                if (mEventListener != null && mTapEvent != null) {
                    mEventListener.onEvent(this, mTapEvent);
                }
            });
        }
        if (mTouchListener != null) {
            mView.setOnTouchListener(mTouchListener);
        }
    }

    public T getView() {
        return mView;
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Before render mView is null and this throws NullPointerException.
        mView.setLayoutParams(layoutParams);
    }

    /** Sets again each attribute of the node that binds data, with the data's values put in. */
    public void bindData(JSONObject data) {
        if (mNode == null || data == null) {
            return;
        }
        // Reads the template's strings, not earlier bound values, so each bindData starts again
        // from the placeholders.
        for (Map.Entry<String, String> entry : mNode.getAttributes().entrySet()) {
            Matcher matcher = BINDING.matcher(entry.getValue());
            if (!matcher.find()) {
                continue;
            }
            StringBuffer value = new StringBuffer();
            do {
                // optString gives "" for a missing key; quoteReplacement keeps $ and \ in values
                // literal. Example: width "${w}" with {"w":50} becomes "50", then 50dp.
                matcher.appendReplacement(value, Matcher.quoteReplacement(data.optString(matcher.group(1))));
            } while (matcher.find());
            matcher.appendTail(value);
            setAttributeValue(entry.getKey(), value.toString());
        }
    }

    public void setAttributeValue(String attributeName, String value) {
        switch (attributeName) {
            case "width":
                mWidth = parseSize(value, ViewGroup.LayoutParams.MATCH_PARENT);
                updateSize();
                break;
            case "height":
                mHeight = parseSize(value, ViewGroup.LayoutParams.WRAP_CONTENT);
                updateSize();
                break;
            case "onTap":
                try {
                    // A missing type or invalid JSON leaves no tap event, so no onEvent fires.
                    mTapEvent = new JSONObject(value).optString("type", null);
                } catch (JSONException e) {
                    mTapEvent = null;
                }
                break;
            default:
                break;
        }
    }

    /** A size set after render, e.g. by bindData, goes on to the view. */
    private void updateSize() {
        // Before render there are no params; the new size waits in the fields for render.
        ViewGroup.LayoutParams params = mView != null ? mView.getLayoutParams() : null;
        if (params != null) {
            params.width = mWidth;
            params.height = mHeight;
            setLayoutParams(params);
        }
    }

    private int parseSize(String value, int fallback) {
        if ("match_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        try {
            // "12.5" becomes dpToPx(12.5) truncated to int; text like "auto" gives the fallback,
            // not the previous size.
            return (int) ScreenUtils.dpToPx(mContext, Float.parseFloat(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String getId() {
        return mNode != null ? mNode.getId() : null;
    }

    public Node getNode() {
        return mNode;
    }

    public void setNode(Node node) {
        mNode = node;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        mTouchListener = touchListener;
    }
}

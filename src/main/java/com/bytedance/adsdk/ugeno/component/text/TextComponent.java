/*
 * Shows a Text template node as a TextView: the text attribute is stored when set and applied to
 * the view, either when the view is created later or at once if it already exists.
 */
package com.bytedance.adsdk.ugeno.component.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.adsdk.ugeno.component.BaseComponent;

/**
 * The template's {@code Text} component.
 */
public class TextComponent extends BaseComponent<TextView> {

    private String mText;

    public TextComponent(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        TextView textView = new TextView(mContext);
        textView.setText(mText);
        return textView;
    }

    @Override
    public void setAttributeValue(String attributeName, String value) {
        // The base class handles the attribute first; storing text lets createView apply a value
        // set before the view exists.
        super.setAttributeValue(attributeName, value);
        if ("text".equals(attributeName)) {
            mText = value;
            if (mView != null) {
                mView.setText(value);
            }
        }
    }
}

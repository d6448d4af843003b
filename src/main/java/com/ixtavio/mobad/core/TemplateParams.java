/*
 * Template colours in two pairs, light and dark. Light defaults to a white background with black
 * text, and dark inverts that.
 */
package com.ixtavio.mobad.core;

import android.graphics.Color;

/**
 * 模板样式参数.
 */
public class TemplateParams {
    public int backgroundColor = Color.WHITE;
    public int textColor = Color.BLACK;
    public int darkBackgroundColor = Color.BLACK;
    public int darkTextColor = Color.WHITE;
}

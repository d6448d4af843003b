/*
 * Holds a width and a height in pixels, fixed once constructed.
 */
package com.ixtavio.mobad.template.model;

/**
 * 模板尺寸(px).
 */
public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

/*
 * Immutable width and height in dp for a template native ad.
 */
package com.ixtavio.mobad.ad.nativead;

/**
 * 原生模板广告尺寸(dp); 高度 -2 表示自适应.
 */
public class TemplateSize {
    public final int width;
    public final int height;

    public TemplateSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

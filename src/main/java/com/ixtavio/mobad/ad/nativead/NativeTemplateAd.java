/*
 * Template native ad: load by request id, read its price, destroy.
 */
package com.ixtavio.mobad.ad.nativead;

/**
 * 原生模板广告.
 */
public interface NativeTemplateAd {
    boolean load(String requestId);

    int getPrice();

    void destroy();
}

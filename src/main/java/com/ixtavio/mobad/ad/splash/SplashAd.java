/*
 * Loads a splash ad for a request id and shows it inside a given container.
 */
package com.ixtavio.mobad.ad.splash;

import android.view.ViewGroup;

/**
 * 开屏广告: 展示在给定的容器里.
 */
public interface SplashAd {
    boolean load(String requestId);

    boolean show(ViewGroup container);

    int getPrice();

    void destroy();
}

/*
 * Loads a splash ad for a request id, shows it over an activity, and gives its price.
 */
package com.ixtavio.mobad.ad.splash;

import android.app.Activity;

/**
 * 开屏广告: 铺满 Activity 的内容区.
 */
public interface ActivitySplashAd {
    boolean load(String requestId);

    boolean show(Activity activity);

    int getPrice();

    void destroy();
}

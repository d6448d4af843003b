/*
 * Callbacks for a self-rendered native ad's load, show and click events.
 */
package com.ixtavio.mobad.ad.nativead;

/**
 * 原生自渲染广告监听器.
 */
public interface NativeAdvanceListener {
    void onAdLoaded();

    void onAdFailed(int code, String msg);

    void onAdShow();

    void onAdClick();
}

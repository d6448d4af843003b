/*
 * Callbacks for a template native ad. On success the listener receives a ready-made view.
 */
package com.ixtavio.mobad.ad.nativead;

import android.view.View;

/**
 * 原生模板广告监听器: 加载成功时交出渲染好的广告 View.
 */
public interface NativeTemplateListener {
    void onAdLoaded(View adView);

    void onAdFailed(int code, String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}

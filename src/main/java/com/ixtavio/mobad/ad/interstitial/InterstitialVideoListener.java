package com.ixtavio.mobad.ad.interstitial;

/**
 * 插屏视频广告监听器.
 */
public interface InterstitialVideoListener {
}

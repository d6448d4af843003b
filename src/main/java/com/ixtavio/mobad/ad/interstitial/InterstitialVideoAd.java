package com.ixtavio.mobad.ad.interstitial;

/**
 * 插屏视频广告.
 */
public interface InterstitialVideoAd {
}

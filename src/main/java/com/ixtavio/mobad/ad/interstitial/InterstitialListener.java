package com.ixtavio.mobad.ad.interstitial;

import com.ixtavio.mobad.base.BaseAd;

/**
 * 插屏广告监听器.
 */
public interface InterstitialListener extends BaseAd.Listener {
}

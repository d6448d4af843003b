package com.ixtavio.mobad.ad.splash;

import com.ixtavio.mobad.base.BaseAd;

/**
 * 开屏广告监听器; onClose 为开屏结束(跳过或倒计时完).
 */
public interface SplashListener extends BaseAd.Listener {
}

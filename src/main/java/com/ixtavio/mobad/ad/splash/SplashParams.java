package com.ixtavio.mobad.ad.splash;

/**
 * 开屏广告参数.
 */
public class SplashParams {
    /** 拉取超时(毫秒) */
    public int fetchTimeout = 3000;
}

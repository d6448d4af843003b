package com.ixtavio.mobad.ad.interstitial;

/**
 * 插屏广告参数.
 */
public class InterstitialParams {
    /** 是否走竞价(全屏)加载与展示 */
    public boolean bidding;
}

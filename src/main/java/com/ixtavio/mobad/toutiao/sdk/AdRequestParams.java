/*
 * Binds one TTAdNative to a listener and report map so each ad load can be forwarded with its
 * failures reported. Every load method calls the matching TTAdNative method when it is non-null,
 * and sends any Throwable to AdKeyBuilder.reportException with the stored listener and map.
 */
package com.ixtavio.mobad.toutiao.sdk;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.ixtavio.mobad.ad.callback2.AdListener;

import java.util.Map;

public class AdRequestParams {
    /**
     * May be null; every load then does nothing, and the listener passed in gets no callback from
     * this class.
     */
    private TTAdNative adNative;
    private AdListener adConfig;
    private Map<String,String> params;

    /**
     * reportParams is kept by reference and attached to every failure report from this instance.
     */
    public AdRequestParams(TTAdNative adNative, AdListener adConfig, Map<String,String> reportParams) {
        this.adNative = adNative;
        this.adConfig = adConfig;
        this.params = reportParams;
    }

    public void loadSplashAd(AdSlot adSlot, TTAdNative.CSJSplashAdListener csjSplashAdListener, int maxTime) {
        try {
            if (adNative != null) {
                // maxTime is passed unchanged to the SDK's splash load call.
                adNative.loadSplashAd(adSlot, csjSplashAdListener, maxTime);
            }
        } catch (Throwable throwable) {
            // The throwable is reported and swallowed, so the caller receives no exception from a
            // failed load.
            AdKeyBuilder.reportException(throwable, adConfig, params);
        }
    }

    public void loadFeedAd(AdSlot adSlot, TTAdNative.FeedAdListener adListener) {
        try {
            if (adNative != null) {
                adNative.loadFeedAd(adSlot, adListener);
            }
        } catch (Throwable throwable) {
            AdKeyBuilder.reportException(throwable, adConfig, params);
        }
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, TTAdNative.FullScreenVideoAdListener adListener) {
        try {
            if (adNative != null) {
                adNative.loadFullScreenVideoAd(adSlot, adListener);
            }
        } catch (Throwable throwable) {
            AdKeyBuilder.reportException(throwable, adConfig, params);
        }
    }

    public void loadBannerExpressAd(AdSlot adSlot, TTAdNative.NativeExpressAdListener adListener) {
        try {
            if (adNative != null) {
                adNative.loadBannerExpressAd(adSlot, adListener);
            }
        } catch (Throwable throwable) {
            AdKeyBuilder.reportException(throwable, adConfig, params);
        }
    }

    public void loadRewardVideoAd(AdSlot adSlot, TTAdNative.RewardVideoAdListener adListener) {
        try {
            if (adNative != null) {
                adNative.loadRewardVideoAd(adSlot, adListener);
            }
        } catch (Throwable throwable) {
            AdKeyBuilder.reportException(throwable, adConfig, params);
        }
    }
}

/*
 * Parks rewarded video ads in one process-wide concurrent map, so one caller can hand an ad to
 * another by a shared string key.
 */
package com.ixtavio.mobad.tt;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 等待透明 Activity 展示的激励视频广告; key 为 null 时不做任何事.
 */
public class RewardAdCache {
    private static final ConcurrentHashMap<String, TTRewardVideoAd> CACHE = new ConcurrentHashMap<>();

    public static void put(String key, TTRewardVideoAd ad) {
        if (key != null && ad != null) {
            CACHE.put(key, ad);
        }
    }

    public static TTRewardVideoAd remove(String key) {
        // Taking the ad removes its entry, so it is handed out at most once; a second remove of
        // the same key gives null.
        return key != null ? CACHE.remove(key) : null;
    }
}

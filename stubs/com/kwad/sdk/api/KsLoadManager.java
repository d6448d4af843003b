/*
 * Every listener callback in this stub, success or error, runs on the caller's thread before the
 * load method returns, with no network request; the Kuaishou SDK fetches ads from its servers and
 * answers later. A splash load here always gives one ad, whatever getAdNum() is.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kuaishou ad SDK's load manager: each load builds its ads from the scene
 * (scene.getAdNum() ads carrying the scene's position id) and hands them to the listener; a scene
 * without a position id, or a load before the SDK is started, gets the listener's onError.
 */
public class KsLoadManager {
    public static final int ERROR_NOT_STARTED = 40001;
    public static final int ERROR_NO_POS_ID = 40003;

    KsLoadManager() {
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        if (canServe(scene, listener)) {
            List<KsFeedAd> ads = new ArrayList<KsFeedAd>();
            for (int i = 0; i < scene.getAdNum(); i++) {
                ads.add(new KsFeedAd(scene.getPosId()));
            }
            listener.onFeedAdLoad(ads);
        }
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (canServe(scene, listener)) {
            List<KsFullScreenVideoAd> ads = new ArrayList<KsFullScreenVideoAd>();
            for (int i = 0; i < scene.getAdNum(); i++) {
                ads.add(new KsFullScreenVideoAd(scene.getPosId()));
            }
            listener.onFullScreenVideoAdLoad(ads);
        }
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (canServe(scene, listener)) {
            List<KsInterstitialAd> ads = new ArrayList<KsInterstitialAd>();
            for (int i = 0; i < scene.getAdNum(); i++) {
                ads.add(new KsInterstitialAd(scene.getPosId()));
            }
            listener.onInterstitialAdLoad(ads);
        }
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        if (canServe(scene, listener)) {
            List<KsNativeAd> ads = new ArrayList<KsNativeAd>();
            for (int i = 0; i < scene.getAdNum(); i++) {
                ads.add(new KsNativeAd(scene.getPosId()));
            }
            listener.onNativeAdLoad(ads);
        }
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (canServe(scene, listener)) {
            List<KsRewardVideoAd> ads = new ArrayList<KsRewardVideoAd>();
            for (int i = 0; i < scene.getAdNum(); i++) {
                ads.add(new KsRewardVideoAd(scene.getPosId()));
            }
            listener.onRewardVideoAdLoad(ads);
        }
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (canServe(scene, listener)) {
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId()));
        }
    }

    private static boolean canServe(KsScene scene, ErrorListener listener) {
        if (!KsAdSDK.isStarted()) {
            listener.onError(ERROR_NOT_STARTED, "KsAdSDK is not initialized");
            return false;
        }
        if (scene.getPosId() <= 0) {
            listener.onError(ERROR_NO_POS_ID, "no ad for posId " + scene.getPosId());
            return false;
        }
        return true;
    }

    interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface InterstitialAdListener extends ErrorListener {
        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }
}

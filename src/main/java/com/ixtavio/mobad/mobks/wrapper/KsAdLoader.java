/*
 * Forwards ad load requests for six ad formats to a Kuaishou SDK load manager given at
 * construction, so that SDK failures never reach the caller. Each load method passes the scene and
 * listener straight through, so results arrive only through the SDK's listener callbacks. Any
 * Throwable thrown by the call goes to KsStatUtils.reportException with the stored AdListener and
 * report parameters. That call logs the error and queues a background report.
 */
package com.ixtavio.mobad.mobks.wrapper;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.ixtavio.mobad.ad.callback2.AdListener;

import java.util.Map;

public class KsAdLoader {
    private KsLoadManager loadManager;
    private AdListener callback;
    /**
     * Extra key-value pairs merged into each exception report; the map is kept by reference, so
     * later changes by its owner show up in later reports.
     */
    private Map<String, String> reportParams;

    public KsAdLoader(
            KsLoadManager loadManager,
            AdListener callback,
            Map<String, String> reportParams
    ) {
        this.loadManager = loadManager;
        this.callback = callback;
        this.reportParams = reportParams;
    }

    public void loadFeedAd(KsScene scene, KsLoadManager.FeedAdListener listener) {
        // Catching Throwable rather than Exception also covers Errors such as a missing SDK class,
        // so a failing load is reported instead of crashing the caller.
        try {
            // A null manager makes the call a silent no-op: the listener is never invoked and
            // nothing is reported.
            if (loadManager != null) {
                loadManager.loadConfigFeedAd(scene, listener);
            }
        } catch (Throwable e) {
            KsStatUtils.reportException(e, callback, reportParams);
        }
    }

    public void loadFullScreenVideoAd(KsScene scene,
                                      KsLoadManager.FullScreenVideoAdListener listener) {
        try {
            if (loadManager != null) {
                loadManager.loadFullScreenVideoAd(scene, listener);
            }
        } catch (Throwable e) {
            KsStatUtils.reportException(e, callback, reportParams);
        }
    }

    public void loadInterstitialAd(KsScene scene, KsLoadManager.InterstitialAdListener listener) {
        try {
            if (loadManager != null) {
                loadManager.loadInterstitialAd(scene, listener);
            }
        } catch (Throwable e) {
            KsStatUtils.reportException(e, callback, reportParams);
        }
    }

    public void loadNativeAd(KsScene scene, KsLoadManager.NativeAdListener listener) {
        try {
            if (loadManager != null) {
                loadManager.loadNativeAd(scene, listener);
            }
        } catch (Throwable e) {
            KsStatUtils.reportException(e, callback, reportParams);
        }
    }

    public void loadRewardVideoAd(KsScene scene, KsLoadManager.RewardVideoAdListener listener) {
        try {
            if (loadManager != null) {
                loadManager.loadRewardVideoAd(scene, listener);
            }
        } catch (Throwable e) {
            KsStatUtils.reportException(e, callback, reportParams);
        }
    }

    public void loadSplashScreenAd(KsScene scene, KsLoadManager.SplashScreenAdListener listener) {
        try {
            if (loadManager != null) {
                loadManager.loadSplashScreenAd(scene, listener);
            }
        } catch (Throwable e) {
            KsStatUtils.reportException(e, callback, reportParams);
        }
    }
}

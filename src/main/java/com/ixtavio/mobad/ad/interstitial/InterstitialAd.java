/*
 * Interstitial contract: load by request id, check readiness, show on an activity, report bid
 * price and results, then destroy.
 */
package com.ixtavio.mobad.ad.interstitial;

import android.app.Activity;

/**
 * 插屏广告.
 */
public interface InterstitialAd {
    boolean load(String requestId);

    boolean show(Activity activity);

    boolean isReady();

    int getPrice();

    void setBidPrice(int price);

    void notifyWin(int price);

    void notifyLoss(int reason, String winner, int winPrice);

    void destroy();
}

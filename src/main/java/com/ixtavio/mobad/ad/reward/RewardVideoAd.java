/*
 * Rewarded-video contract with the same load, readiness, show, bidding and destroy steps as the
 * interstitial.
 */
package com.ixtavio.mobad.ad.reward;

import android.app.Activity;

/**
 * 激励视频广告; show 的 Activity 可为 null.
 */
public interface RewardVideoAd {
    boolean load(String requestId);

    boolean show(Activity activity);

    boolean isReady();

    int getPrice();

    void setBidPrice(int price);

    void notifyWin(int price);

    void notifyLoss(int reason, String winner, int winPrice);

    void destroy();
}

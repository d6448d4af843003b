/*
 * One BannerDelegate variant, wrapping the GDT UnifiedBannerView through BannerAdWrapper. The
 * constructor sets the view's minimum height from params or the 6.4:1 ratio. load stores the
 * request id and the caller's start time and starts the request; the listener forwards results to
 * the owner's AdEventCallback with elapsed time from that start. Every callback except onNoAD is
 * dropped once the callback reports destroyed.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.banner.BannerParams;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.adapter.gdt.BannerAdWrapper;
import com.ixtavio.mobad.adapter.gdt.GdtReportUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

/**
 * 腾讯默认横幅: UnifiedBannerView, 宽高比 6.4:1(指定了宽高时按指定高度).
 */
public class LegacyBannerAd implements BannerDelegate {
    /**
     * Width to height ratio used when no explicit height is given.
     */
    private static final float BANNER_RATIO = 6.4F;
    private final BannerAdWrapper bannerWrapper;
    private final GdtBannerAd.AdEventCallback callback;
    private final String posId;
    /**
     * Empty rather than null until the first load, so callbacks always pass a string.
     */
    private String requestId = "";
    private long startTime;

    public LegacyBannerAd(Activity activity, String blockId, boolean needCloseButton, String posId, BannerParams params,
                          int adWidthDp, GdtBannerAd.AdEventCallback callback, AdListener reporter) {
        this.callback = callback;
        this.posId = posId;
        bannerWrapper = new BannerAdWrapper(activity, blockId, new BannerListener(), reporter,
                GdtReportUtils.buildReportParams(posId, blockId));
        // Height in dp: params.height if positive, else width / 6.4; 320 dp gives 50 dp, which is
        // 150 px at density 3.
        float heightDp = (params != null && params.height > 0) ? params.height : adWidthDp / BANNER_RATIO;
        bannerWrapper.getAd().setMinimumHeight(Math.round(heightDp * activity.getResources().getDisplayMetrics().density));
    }

    @Override
    public void load(String requestId, long startTime) {
        this.requestId = requestId;
        // Listener elapsed times subtract this from elapsedRealtime, so the caller must use that
        // same clock.
        this.startTime = startTime;
        bannerWrapper.loadAd();
    }

    @Override
    public View getView() {
        return bannerWrapper.getAd();
    }

    @Override
    public int getEcpm() {
        // Negative SDK eCPM values are reported as 0.
        return Math.max(0, bannerWrapper.getAd().getECPM());
    }

    @Override
    public void notifyWin(int price) {
        GdtHelper.reportBidding(bannerWrapper.getAd());
    }

    @Override
    public void notifyLoss(int reason, String winner, int winPrice) {
        GdtHelper.reportFailure(reason, bannerWrapper.getAd());
    }

    @Override
    public void destroy() {
        bannerWrapper.destroy();
    }

    private class BannerListener implements UnifiedBannerADListener {
        @Override
        public void onNoAD(AdError adError) {
            Logger.info("GDTBannerAd", "onNoAD ", adError.getErrorCode(), adError.getErrorMsg());
            // Failures are forwarded even after destroy, with the raw SDK code and elapsed time.
            callback.onAdFailedWithCode(posId, requestId, adError.getErrorCode(), SystemClock.elapsedRealtime() - startTime, adError.getErrorMsg());
        }

        @Override
        public void onADReceive() {
            if (callback.isDestroyed()) {
                return;
            }
            // Receipt goes to the owner as a bid result with load time; the owner then reads
            // getEcpm.
            callback.onBidResult(posId, requestId, SystemClock.elapsedRealtime() - startTime);
        }

        @Override
        public void onADExposure() {
            if (!callback.isDestroyed()) {
                callback.onAdExposed(posId, requestId);
            }
        }

        @Override
        public void onADClosed() {
            if (!callback.isDestroyed()) {
                callback.onAdDismissed(posId, requestId);
            }
        }

        @Override
        public void onADClicked() {
            if (!callback.isDestroyed()) {
                callback.onAdClicked(posId, requestId);
            }
        }

        @Override
        public void onADLeftApplication() {
        }
    }
}

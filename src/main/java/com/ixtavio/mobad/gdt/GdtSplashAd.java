/*
 * Adapts the GDT splash ad to BaseAd, shown either in a caller's container or in an Activity's
 * content view. doLoad fetches through the wrapper with the fetch timeout from SplashParams; the
 * listener validates with GdtHelper.checkLoaded and notifies BaseAd. Both show paths report the
 * show and then post the display to the main thread. Errors while loading fail the load; errors in
 * any other state, like a normal dismissal, end the show with onClose. Price, bid price and
 * win/loss handling follow the same pattern as the other GDT adapters here.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdErrorMessages;
import com.ixtavio.mobad.ad.callback2.ServiceEventUtils;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.ad.splash.ActivitySplashAd;
import com.ixtavio.mobad.ad.splash.SplashAd;
import com.ixtavio.mobad.ad.splash.SplashListener;
import com.ixtavio.mobad.ad.splash.SplashParams;
import com.ixtavio.mobad.adapter.gdt.GdtReportUtils;
import com.ixtavio.mobad.adapter.gdt.SplashAdWrapper;
import com.ixtavio.mobad.base.BaseAd;
import com.ixtavio.mobad.core.util.ThreadUtils;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 腾讯开屏广告: 展示在给定容器或 Activity 的内容区; 展示失败或结束都以 onClose 通知.
 */
public class GdtSplashAd extends BaseAd implements SplashAd, ActivitySplashAd {
    private static final int AD_TYPE = 1;
    private final Context context;
    private final String posId;
    private final String blockId;
    private final AdListener reporter;
    private final SplashAdWrapper splashWrapper;
    private String requestId;
    private long startTime;
    private int bidPrice;
    private volatile boolean clicked;

    public GdtSplashAd(Context context, String appId, String posId, String blockId, SplashParams params,
                       SplashListener listener, AdListener reporter) {
        // Timeout 0 is passed to BaseAd; the SDK fetch timeout below governs loading instead.
        super(0, listener);
        this.context = context;
        this.posId = posId;
        this.blockId = blockId;
        this.reporter = reporter;
        // Missing params fall back to a default SplashParams' fetchTimeout.
        int fetchDelay = params != null ? params.fetchTimeout : new SplashParams().fetchTimeout;
        splashWrapper = new SplashAdWrapper(context, blockId, new SplashListenerImpl(), fetchDelay, reporter,
                GdtReportUtils.buildReportParams(posId, blockId));
    }

    @Override
    protected boolean doLoad(String requestId) {
        this.requestId = requestId;
        reporter.onLoadStart();
        CustomController.update(reporter);
        // Reset per load, so exposure reports 0 unless setBidPrice is called again.
        bidPrice = 0;
        startTime = SystemClock.elapsedRealtime();
        splashWrapper.fetchAd();
        reporter.reportRequest(context, posId, AD_TYPE);
        return true;
    }

    @Override
    public boolean show(ViewGroup container) {
        // This public entry checks state itself: only a loaded ad with a non-null container
        // proceeds, anything else is logged and returns false.
        if (getState() != STATE_LOADED || container == null) {
            Logger.info("GDTSplashAd", "show() refused in state ", getState());
            return false;
        }
        return showIn(container);
    }

    @Override
    protected boolean doShow(Activity activity) {
        // A missing or finishing Activity refuses the show; otherwise the ad goes into the content
        // view.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return showIn(activity.findViewById(android.R.id.content));
    }

    private boolean showIn(final ViewGroup container) {
        // Reported before posting, so it counts even if the ad is destroyed before the runnable
        // runs.
        ServiceEventUtils.reportAdShow(reporter, posId, requestId);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Destroyed before the main thread runs this: nothing is shown, though true was
                // already returned.
                if (getState() != STATE_DESTROYED) {
                    splashWrapper.showAd(container);
                }
            }
        });
        return true;
    }

    @Override
    public int getPrice() {
        return GdtHelper.getEcpm(this, splashWrapper.getAd());
    }

    @Override
    public void setBidPrice(int price) {
        bidPrice = price;
    }

    @Override
    public void notifyWin(int price) {
        GdtHelper.reportBidding(splashWrapper.getAd());
    }

    @Override
    public void notifyLoss(int reason, String winner, int winPrice) {
        GdtHelper.reportFailure(reason, splashWrapper.getAd());
    }

    private class SplashListenerImpl implements SplashADListener {
        @Override
        public void onADLoaded(long expireTimestamp) {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // The SDK eCPM is passed to checkLoaded; a rejection reaches BaseAd as code -1.
            if (!GdtHelper.checkLoaded(reporter, AD_TYPE, posId, blockId, requestId, elapsed, getPrice())) {
                notifyLoadFailed(-1, AdErrorMessages.getMessage(-1));
                return;
            }
            clicked = false;
            notifyLoadSuccess(null);
        }

        @Override
        public void onNoAD(AdError adError) {
            String msg = "gdt,code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg();
            // Outside loading, onNoAD means the show failed: it is only logged, and the listener
            // gets onClose without a reporter close event.
            if (getState() == STATE_LOADING) {
                reporter.onLoadError(posId, requestId, adError.getErrorCode(), SystemClock.elapsedRealtime() - startTime,
                        GdtUtils.formatError(adError.getErrorCode(), adError.getErrorMsg()));
                notifyLoadFailed(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), msg);
            } else {
                Logger.warn("GDTSplashAd", "show fail ", msg);
                notifyClose(0L);
                finishShow();
            }
        }

        @Override
        public void onADPresent() {
            Logger.info("GDTSplashAd", "onADPresent");
        }

        @Override
        public void onADExposure() {
            // The bid price from setBidPrice is reported, not the SDK eCPM.
            reporter.onShow(posId, requestId, true, bidPrice, GdtUtils.getViewInfo(null));
            notifyShow();
        }

        @Override
        public void onADClicked() {
            // !clicked is true only for the first click since the last load.
            reporter.onClick(posId, requestId, "", !clicked, GdtUtils.getViewInfo(null));
            clicked = true;
            notifyClick(0L);
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            Logger.debug("GDTSplashAd", "onADTick ", millisUntilFinished);
        }

        /**
         * Normal end of the splash: close is reported, the listener notified, and BaseAd told the
         * show ended.
         */
        @Override
        public void onADDismissed() {
            reporter.onClose(posId, requestId);
            notifyClose(0L);
            finishShow();
        }
    }
}

/*
 * Adapts the SDK's unified interstitial to the BaseAd load and show lifecycle. doLoad records the
 * request id and start time and starts a plain or full-screen load depending on the bidding flag.
 * The listener built in initAd turns SDK events into stat reports on adStatListener and into
 * BaseAd notifications. A successful render still ends as a failed load when isVipEnabled(3) is
 * true or the price is below a positive bid threshold. doShow posts the matching show call to the
 * main thread.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdErrorMessages;
import com.ixtavio.mobad.ad.callback2.ServiceEventUtils;
import com.ixtavio.mobad.ad.interstitial.InterstitialAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialListener;
import com.ixtavio.mobad.ad.interstitial.InterstitialParams;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.adapter.gdt.GdtReportUtils;
import com.ixtavio.mobad.adapter.gdt.InterstitialAdWrapper;
import com.ixtavio.mobad.adapter.params.AdRequestParams;
import com.ixtavio.mobad.base.BaseAd;
import com.ixtavio.mobad.core.util.ThreadUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * doLoad resets startTime, requestId and showMode for each load, and the listener callbacks read
 * them.
 */
public class GdtInterstitialAd extends BaseAd implements InterstitialAd {

    private String appId, posId, placementId;
    private long startTime;
    private InterstitialAdWrapper gdtInterstitial;
    private Context context;
    private AdListener adStatListener;
    private String requestId;
    /**
     * Tells onClick whether this is the first click since the last successful load. It is reset to
     * false in the Callable handed to notifyLoadSuccess.
     */
    private volatile boolean clicked = false;
    /**
     * Set by setBidPrice, reset to 0 in doLoad and sent with the exposure report.
     */
    private int showMode;
    /**
     * Fixed at construction and false when params is null. It selects the full-screen load and
     * show calls over the plain ones.
     */
    private final boolean bidding;

    public GdtInterstitialAd(Activity activity, String appId, String posId, String placementId, int timeout, InterstitialListener listener, AdListener adStatListener, InterstitialParams params) {
        super(timeout, listener);
        // Only the application context is kept. The activity itself goes to the wrapper in initAd.
        this.context = activity.getApplicationContext();
        this.adStatListener = adStatListener;
        this.posId = posId;
        this.placementId = placementId;
        this.appId = appId;
        bidding = params != null ? params.bidding : false;
        initAd(activity);
    }

    /**
     * Returns null once destroy has cleared the wrapper, and the GdtHelper calls below then
     * receive null.
     */
    private UnifiedInterstitialAD getUnifiedAd() {
        return gdtInterstitial != null ? gdtInterstitial.getAd() : null;
    }

    @Override
    public void notifyLoss(int reason, String winner, int winPrice) {
        GdtHelper.reportFailure(reason, getUnifiedAd());
    }

    /**
     * Builds the wrapper around the event listener and sets its maximum video duration to 300.
     */
    private void initAd(Activity activity) {
        (gdtInterstitial = new InterstitialAdWrapper(activity, placementId, new UnifiedInterstitialADListener() {

            @Override
            public void onADClicked() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onADClicked");
                // !clicked marks only the first click after a load as the first one.
                adStatListener.onClick(posId, requestId, "", !clicked, GdtUtils.getViewInfo(null));
                clicked = true;
                notifyClick(0L);
            }

            @Override
            public void onADClosed() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onADClosed");
                adStatListener.onClose(posId, requestId);
                notifyClose(0L);
            }

            @Override
            public void onADExposure() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onADExposure");
                adStatListener.onShow(posId, requestId, true, showMode, GdtUtils.getViewInfo(null));
                notifyShow();
            }

            @Override
            public void onADLeftApplication() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onADLeftApplication");
            }

            @Override
            public void onADOpened() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onADOpened");
            }

            @Override
            public void onADReceive() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onADReceive");
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onNoAD msg=" + adError.getErrorMsg());
                adStatListener.onLoadError(posId, requestId, adError.getErrorCode(), SystemClock.elapsedRealtime() - startTime, GdtUtils.formatError(adError.getErrorCode(), adError.getErrorMsg()));
                notifyLoadFailed(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), "gdt,code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
            }

            @Override
            public void onRenderFail() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onRenderFail");
                adStatListener.onLoadError(posId, requestId, -1, SystemClock.elapsedRealtime() - startTime, GdtUtils.formatError(6000, "un Fail"));
                notifyLoadFailed(ErrorCodeMapper.mapErrorCode(-1), "gdt,code: -1, msg: render fail");
            }

            @Override
            public void onRenderSuccess() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onRenderSuccess");
                // When this switch is on, a rendered ad is reported as a load error and BaseAd is
                // told the load failed, so the ad is not shown.
                if (adStatListener.isVipEnabled(3)) {
                    adStatListener.onLoadError(posId, requestId, -1, SystemClock.elapsedRealtime() - startTime);
                    adStatListener.reportMap("event_vip_exercise", AdRequestParams.buildAdParams(posId));
                    notifyLoadFailed(-1, AdErrorMessages.getMessage(-1));
                    Logger.warn("GDTInterstitialAd", "vip is enable");
                    return;
                }
                long biddingThreshold = adStatListener.getBidThreshold(posId, placementId);
                Map<String, String> bidInfo = new HashMap<>();
                // A positive threshold above the price rejects the ad, recording a load success
                // tagged N plus the threshold while BaseAd gets a failure. For example, threshold
                // 500 and price 300 give N500 and a failure, while threshold 0 always passes and
                // gives Y0.
                if (biddingThreshold > 0 && biddingThreshold > GdtHelper.getPrice(getUnifiedAd())) {
                    bidInfo.put("isBiddingSucWithThreshold", "N" + biddingThreshold);
                    adStatListener.onLoadSuccess(posId, requestId, SystemClock.elapsedRealtime() - startTime, GdtHelper.getPrice(getUnifiedAd()), bidInfo);
                    notifyLoadFailed(-1, AdErrorMessages.getMessage(-1));
                    Logger.info("GDTInterstitialAd", "price", GdtHelper.getPrice(getUnifiedAd()), "is lower than threshold", biddingThreshold);
                    return;
                }
                bidInfo.put("isBiddingSucWithThreshold", "Y" + biddingThreshold);
                adStatListener.onLoadSuccess(posId, requestId, SystemClock.elapsedRealtime() - startTime, GdtHelper.getPrice(getUnifiedAd()), bidInfo);
                notifyLoadSuccess(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        clicked = false;
                        return true;
                    }
                });

            }

            @Override
            public void onVideoCached() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onVideoCached");
            }

        }, adStatListener, GdtReportUtils.buildReportParams(posId, placementId))).setMaxVideoDuration(300);
    }

    /**
     * The show attempt is reported before the activity is checked, so a finishing or destroyed
     * activity is still logged and returns false. Returning true only means the show was posted,
     * and the posted task skips it if the ad was destroyed first.
     */
    @Override
    protected boolean doShow(final Activity activity) {
        Logger.info("GDTInterstitialAd", "doShow()");
        ServiceEventUtils.reportAdShow(adStatListener, posId, requestId);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.info("GDTInterstitialAd", "doShow() but activity error");
            return false;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getState() == STATE_DESTROYED) {
                    Logger.info("GDTInterstitialAd", "doShow() but show ad error destroy state");
                    return;
                }
                if (null != gdtInterstitial) {
                    if (bidding) {
                        gdtInterstitial.showFullScreenAd(activity);
                    } else {
                        gdtInterstitial.show(activity);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void setBidPrice(int showMode) {
        this.showMode = showMode;
    }

    /**
     * Runs BaseAd's teardown, then closes and destroys the wrapper. Clearing the field makes
     * getUnifiedAd return null for later price and bidding reports.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (gdtInterstitial != null) {
            gdtInterstitial.close();
            gdtInterstitial.destroy();
        }
        gdtInterstitial = null;
    }

    /**
     * Resets showMode and takes startTime from elapsedRealtime to match the elapsed times computed
     * in the listener. Returns true even when the wrapper is gone after destroy.
     */
    @Override
    protected boolean doLoad(String requestId) {
        this.requestId = requestId;
        adStatListener.onLoadStart();
        CustomController.update(adStatListener);
        this.showMode = 0;
        startTime = SystemClock.elapsedRealtime();
        if (gdtInterstitial != null) {
            if (bidding) {
                gdtInterstitial.loadFullScreenAd();
            } else {
                gdtInterstitial.loadAd();
            }
        }
        adStatListener.reportRequest(context, posId, 3);
        return true;
    }

    @Override
    public void notifyWin(int price) {
        GdtHelper.reportBidding(getUnifiedAd());
    }

    @Override
    public int getPrice() {
        return GdtHelper.getEcpm(this, getUnifiedAd());
    }
}

/*
 * Adapts the GDT reward video to BaseAd's load/show lifecycle. doLoad starts a request through the
 * wrapper; RewardListener checks the loaded ad with GdtHelper.checkLoaded and then notifies
 * BaseAd. doShow posts display to the main thread, in the given Activity or through the SDK's own
 * page. getPrice comes from the SDK ad, while bidPrice, set via setBidPrice and reset on each
 * load, is what exposure reports; win and loss are forwarded to the SDK ad. onError is split by
 * BaseAd state into a load failure or a play error.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdErrorMessages;
import com.ixtavio.mobad.ad.callback2.ServiceEventUtils;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.ad.reward.RewardVideoAd;
import com.ixtavio.mobad.ad.reward.RewardVideoListener;
import com.ixtavio.mobad.adapter.gdt.GdtReportUtils;
import com.ixtavio.mobad.adapter.gdt.RewardVideoAdWrapper;
import com.ixtavio.mobad.base.BaseAd;
import com.ixtavio.mobad.core.util.ThreadUtils;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 腾讯激励视频广告; 没有 Activity 时由 SDK 自己的页面展示.
 */
public class GdtRewardVideoAd extends BaseAd implements RewardVideoAd {
    private static final int AD_TYPE = 4;
    private final Context context;
    private final String posId;
    private final String blockId;
    private final AdListener reporter;
    private final RewardVideoAdWrapper rewardWrapper;
    private String requestId;
    private long startTime;
    private int bidPrice;
    private volatile boolean clicked;

    public GdtRewardVideoAd(Context context, String appId, String posId, String blockId, int timeout,
                            RewardVideoListener listener, AdListener reporter) {
        super(timeout, listener);
        // Only the application context is kept; the Activity arrives at show time.
        this.context = context.getApplicationContext();
        this.posId = posId;
        this.blockId = blockId;
        this.reporter = reporter;
        rewardWrapper = new RewardVideoAdWrapper(this.context, blockId, new RewardListener(), reporter,
                GdtReportUtils.buildReportParams(posId, blockId));
    }

    @Override
    protected boolean doLoad(String requestId) {
        this.requestId = requestId;
        reporter.onLoadStart();
        CustomController.update(reporter);
        // Reset per load, so exposure of a new ad reports 0 unless setBidPrice is called again.
        bidPrice = 0;
        // Taken before loadAd so onADLoad and onError measure the full request.
        startTime = SystemClock.elapsedRealtime();
        rewardWrapper.loadAd();
        reporter.reportRequest(context, posId, AD_TYPE);
        return true;
    }

    @Override
    protected boolean doShow(final Activity activity) {
        // Reported before posting, so it is counted even if the ad is destroyed before the
        // runnable runs.
        ServiceEventUtils.reportAdShow(reporter, posId, requestId);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Destroyed between doShow and run: nothing is shown, though doShow already
                // returned true.
                if (getState() == STATE_DESTROYED) {
                    return;
                }
                // With no Activity the wrapper's showAd is used, displaying in the SDK's own page.
                if (activity != null) {
                    rewardWrapper.showAdInActivity(activity);
                } else {
                    rewardWrapper.showAd();
                }
            }
        });
        return true;
    }

    @Override
    public int getPrice() {
        return GdtHelper.getEcpm(this, rewardWrapper.getAd());
    }

    @Override
    public void setBidPrice(int price) {
        bidPrice = price;
    }

    @Override
    public void notifyWin(int price) {
        GdtHelper.reportBidding(rewardWrapper.getAd());
    }

    @Override
    public void notifyLoss(int reason, String winner, int winPrice) {
        GdtHelper.reportFailure(reason, rewardWrapper.getAd());
    }

    private class RewardListener implements RewardVideoADListener {
        @Override
        public void onADLoad() {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // The SDK eCPM is passed to checkLoaded; a rejection reaches BaseAd as code -1.
            if (!GdtHelper.checkLoaded(reporter, AD_TYPE, posId, blockId, requestId, elapsed, getPrice())) {
                notifyLoadFailed(-1, AdErrorMessages.getMessage(-1));
                return;
            }
            // Reset so the first click on this ad is reported as unique.
            clicked = false;
            notifyLoadSuccess(null);
        }

        @Override
        public void onVideoCached() {
            Logger.info("GDTRewardVideoAd", "onVideoCached");
        }

        @Override
        public void onADShow() {
            Logger.info("GDTRewardVideoAd", "onADShow");
        }

        @Override
        public void onADExpose() {
            // The bid price from setBidPrice, not the SDK eCPM, is reported; there is no
            // container, so view info is taken from null.
            reporter.onShow(posId, requestId, true, bidPrice, GdtUtils.getViewInfo(null));
            notifyShow();
        }

        @Override
        public void onReward(Map<String, Object> info) {
            reporter.onReward(posId, requestId);
            // The SDK reward map is passed as the single element of the reward arguments.
            notifyReward(new Object[]{info});
        }

        @Override
        public void onADClick() {
            // !clicked is true only for the first click since the last load.
            reporter.onClick(posId, requestId, "", !clicked, GdtUtils.getViewInfo(null));
            clicked = true;
            notifyClick(0L);
        }

        @Override
        public void onVideoComplete() {
            notifyVideoComplete();
        }

        @Override
        public void onADClose() {
            reporter.onClose(posId, requestId);
            notifyClose(0L);
            // After the close notification BaseAd is told the show has ended.
            finishShow();
        }

        @Override
        public void onError(AdError adError) {
            Logger.info("GDTRewardVideoAd", "onError ", adError.getErrorCode(), adError.getErrorMsg());
            // While loading, the raw code is reported and the mapped code fails the load; in any
            // other state the error becomes a play error with the raw code and message in text.
            if (getState() == STATE_LOADING) {
                reporter.onLoadError(posId, requestId, adError.getErrorCode(), SystemClock.elapsedRealtime() - startTime,
                        GdtUtils.formatError(adError.getErrorCode(), adError.getErrorMsg()));
                notifyLoadFailed(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), "gdt,code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
            } else {
                notifyPlayError("gdt,code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
            }
        }
    }
}

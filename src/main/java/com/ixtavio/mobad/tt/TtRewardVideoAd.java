/*
 * Loads and shows one TT SDK reward video ad on top of BaseAd, which owns the state and the notify
 * callbacks used here. doLoad polls until the SDK is ready, or until this ad is destroyed, and
 * then loadRewardAd requests the video. On load it applies the bid floor from AdListener and, if
 * the ad passes, binds interaction listeners on the main thread through notifyLoadSuccess. doShow
 * plays the ad directly on the Activity given at construction. Without one, it parks the ad in
 * RewardAdCache under a fresh key and starts RewardVideoActivity, which takes the ad back out and
 * shows it. SDK interaction callbacks are relayed both to AdListener for reporting and to BaseAd's
 * notify methods.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.transactivity.api.TransActivityCallback;
import com.ixtavio.cmn.an.transactivity.api.TransActivityStarter;
import com.ixtavio.mobad.ad.AdErrorMessages;
import com.ixtavio.mobad.ad.callback2.ServiceEventUtils;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.base.BaseAd;
import com.ixtavio.mobad.core.util.PollingUtils;
import com.ixtavio.mobad.core.util.ThreadUtils;
import com.ixtavio.mobad.reward.RewardAd;
import com.ixtavio.mobad.toutiao.data.UserDataProvider;
import com.ixtavio.mobad.toutiao.sdk.AdInitChecker;
import com.ixtavio.mobad.toutiao.sdk.AdKeyBuilder;
import com.ixtavio.mobad.toutiao.sdk.AdRequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class TtRewardVideoAd extends BaseAd {

    private String slotId;
    private String codeId;

    private Context context;
    private Activity activity;
    private AdRequestParams adLoader;
    private boolean portrait;
    private TTRewardVideoAd ad;
    private Handler mainHandler;
    private AdListener adListener;
    /**
     * Reset to false each time listeners are bound. onAdVideoBarClick passes !clicked, so only the
     * first bar click after binding is flagged as the first.
     */
    private volatile boolean clicked = false;

    /**
     * Set by setBidPrice and reset to 0 by doLoad. This is the price reported in onShow, not the
     * SDK ad's own price that getPrice returns.
     */
    private int price = 0;
    private String bidToken;

    /**
     * Key of the ad parked in RewardAdCache when showing without an activity. destroy removes
     * whatever key is stored here.
     */
    private String cacheKey;

    public TtRewardVideoAd(Context context, String slotId, String codeId, boolean portrait, int timeout,
                           AdRequestParams adLoader, RewardAd.Listener listener, AdListener adListener) {
        super(timeout, listener);
        // Only an Activity context allows showing in place. Any other context leaves activity
        // null, and doShow then routes through RewardVideoActivity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        this.context = context.getApplicationContext();
        this.adListener = adListener;
        this.slotId = slotId;
        this.codeId = codeId;
        this.portrait = portrait;
        this.adLoader = adLoader;
        // Handler on the main looper, used to bind listeners and deliver clicks on the main
        // thread.
        this.mainHandler = new Handler(this.context.getMainLooper());
    }

    @Override
    public void notifyLoss(int reason, String winner, int winPrice) {
        TtAdUtils.notifyLoss(ad, reason);
    }

    @Override
    public void notifyWin(int winPrice) {
        TtAdUtils.notifyWin(ad);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the parked ad from the cache so a RewardVideoActivity created later finds nothing
        // to show.
        RewardAdCache.remove(this.cacheKey);
        ad = null;
        activity = null;
    }

    @Override
    protected boolean doShow(boolean replay) {
        Logger.debug("TTRewardedVideoAd", "doShow()");
        // The show event is reported before the null check, so it is sent even when doShow returns
        // false.
        ServiceEventUtils.reportAdShow(adListener, slotId, bidToken);

        // A local copy, so the posted runnable keeps this ad even if destroy later clears the
        // field.
        final TTRewardVideoAd rewardAd = ad;
        if (rewardAd == null) {
            Logger.debug("TTRewardedVideoAd", "doShow() but ad is null");
            return false;
        }

        if (activity != null) {
            // can show right away.
            // activity is passed in.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the main thread because destroy can run between posting and
                    // running.
                    if (getState() == STATE_DESTROYED) {
                        Logger.debug("TTRewardedVideoAd", "doShow() but show ad error destroy state");
                        return;
                    }
                    rewardAd.showRewardVideoAd(activity);
                }
            });
        } else {
            // No activity to show on: cache the ad and show it from a transparent activity.
            this.cacheKey = createCacheKey();
            // The key is slotId plus the current millis, for example "s1_<millis>". The activity
            // receives only this key and fetches the ad itself.
            RewardAdCache.put(this.cacheKey, rewardAd);
            TransActivityStarter.start(this.context, new RewardVideoActivity(this.cacheKey));
        }
        // True means the show was dispatched, not that the video has appeared.
        return true;
    }

    @Override
    protected boolean doLoad(String bidToken) {
        this.bidToken = bidToken;
        adListener.onLoadStart();
        // Clears any bid price left from an earlier round before the new load.
        price = 0;
        // Wait until the TT SDK is initialised (or this ad is destroyed) before loading.
        PollingUtils.poll(600L, 10, new PollingUtils.PollCondition() {
            @Override
            public boolean isReady() {
                // The same readiness test that loadRewardAd repeats before requesting.
                return AdInitChecker.isSdkReady(adListener, AdKeyBuilder.buildThirdPartyParams(slotId, codeId));
            }

            @Override
            public boolean isCancelled() {
                // Polling stops once this ad is destroyed.
                return getState() == STATE_DESTROYED;
            }
        }, new Runnable() {
            @Override
            public void run() {
                // loadRewardAd rechecks readiness, so reaching it with the SDK still not ready
                // yields the -20001 error instead of a request.
                loadRewardAd(bidToken);
            }
        }, true);
        // Always returns true at once, and the outcome arrives later through notifyLoadSuccess or
        // notifyLoadFailed.
        return true;
    }

    @Override
    public boolean isReady() {
        // Ready only in STATE_LOADED, which BaseAd sets; this class never sets it directly.
        return getState() == STATE_LOADED;
    }

    @Override
    public void setBidPrice(int winPrice) {
        price = winPrice;
    }

    @Override
    public int getPrice() {
        // Reads the SDK ad's own price, independent of setBidPrice.
        return TtAdUtils.getPrice(ad);
    }

    private void loadRewardAd(final String bidToken) {
        if (!AdInitChecker.isSdkReady(adListener, AdKeyBuilder.buildThirdPartyParams(slotId, codeId))) {
            // Reports -20001 with a zero duration to AdListener, and -1 to BaseAd.
            adListener.onLoadError(slotId, bidToken, -20001, 0L);
            notifyLoadFailed(-1, "tt error not init");
            return;
        }

        AdSlot adSlot = buildAdSlot();
        final long loadTs = SystemClock.elapsedRealtime();
        adLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onError msg=" + msg);
                adListener.onLoadError(slotId, bidToken, code, SystemClock.elapsedRealtime() - loadTs);
                notifyLoadFailed(ErrorCodeMapper.map(code), "tt,code:" + code + ",msg:" + msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onRewardVideoAdLoad");

                if (rewardVideoAd == null) {
                    adListener.onLoadError(slotId, bidToken, -20000, SystemClock.elapsedRealtime() - loadTs);
                    notifyLoadFailed(-1, "tt, load with null ad");
                    return;
                }

                // A floor of 0 or less disables filtering. With floor 500, an ad priced 300 is
                // rejected: it is reported as a load success tagged "N500" and then failed to
                // BaseAd. An ad priced 500 passes, since the test is strictly greater, and is
                // tagged "Y500".
                long bidFilterPrice = adListener.getBidThreshold(slotId, codeId);
                Map extraMap = new HashMap();
                // Reject the ad when its price is below the bid floor.
                if (bidFilterPrice > 0 && bidFilterPrice > TtAdUtils.getPrice(rewardVideoAd)) {
                    extraMap.put("isBiddingSucWithThreshold", "N" + bidFilterPrice);
                    adListener.onLoadSuccess(slotId, bidToken, SystemClock.elapsedRealtime() - loadTs, TtAdUtils.getPrice(rewardVideoAd), extraMap);
                    notifyLoadFailed(-1, AdErrorMessages.getMessage(-1));
                    Logger.debug("TTRewardedVideoAd", "price", TtAdUtils.getPrice(rewardVideoAd), "is lower than threshold", bidFilterPrice);
                    return;
                }
                extraMap.put("isBiddingSucWithThreshold", "Y" + bidFilterPrice);
                adListener.onLoadSuccess(slotId, bidToken, SystemClock.elapsedRealtime() - loadTs, TtAdUtils.getPrice(rewardVideoAd), extraMap);

                bindRewardAd(rewardVideoAd, bidToken);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onRewardVideoCached");
                // Stores the ad when the SDK reports its video cached, separately from
                // bindRewardAd, which also assigns ad.
                ad = rewardVideoAd;
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    private String createCacheKey() {
        // The millis suffix separates keys for repeated shows on the same slot.
        return slotId + "_" + System.currentTimeMillis();
    }

    private void bindRewardAd(final TTRewardVideoAd rewardAd, final String bidToken) {

        // Posted to the main thread. The Callable handed to notifyLoadSuccess sets the listeners,
        // stores the ad only after that, and returns true.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadSuccess(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        clicked = false;

                        rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdClose() {
                                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onAdClose");
                                adListener.onClose(slotId, bidToken);
                                notifyClose(0L);

                                // Ends the show in BaseAd after the close has been reported.
                                finishShow();
                            }

                            @Override
                            public void onAdShow() {
                                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onAdShow");
                                // Reports the price from setBidPrice, which is 0 unless it was set
                                // after doLoad.
                                adListener.onShow(slotId, bidToken, true, price, TtAdUtils.buildTransport(null));
                                notifyShow();
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onAdVideoBarClick");
                                if (getState() == STATE_DESTROYED) {
                                    return;
                                }
                                // Reads the interaction type from the field, and reports nothing
                                // when destroy has cleared it.
                                final TTRewardVideoAd tmp = ad;
                                if (tmp == null) {
                                    return;
                                }
                                int type = tmp.getInteractionType();
                                adListener.onClick(slotId, bidToken, InteractionTypeMapper.map(type), !clicked, TtAdUtils.buildTransport(null));
                                clicked = true;
                                // notifyClick is delivered through the main handler, after
                                // AdListener has been told.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyClick(0L);
                                    }
                                });
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {

                            }

                            @Override
                            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onRewardVerify");
                                // Invalid rewards are not reported anywhere.
                                if (!isRewardValid) {
                                    return;
                                }
                                adListener.onReward(slotId, bidToken);
                                notifyReward(new Object[0]);
                            }


                            @Override
                            public void onVideoComplete() {
                                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onVideoComplete");
                                // No completion callback is sent once this ad is destroyed.
                                if (getState() == STATE_DESTROYED) {
                                    return;
                                }
                                notifyVideoComplete();
                            }

                            @Override
                            public void onVideoError() {
                                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onVideoError");
                                notifyPlayError("tt, unknown play error");
                            }

                            @Override
                            public void onSkippedVideo() {
                                // Skips are only logged, with no callback to AdListener or BaseAd.
                                Logger.debug("TTRewardedVideoAd", "TTRewardedVideoAd onSkippedVideo");

                            }
                        });

                        ad = rewardAd;
                        return true;
                    }
                });
            }
        });
    }


    private AdSlot buildAdSlot() {
        // Orientation is 1 for portrait and 2 otherwise. User data is added only when AdListener
        // enables it.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")
                .setOrientation(portrait ? 1 : 2);
        if (adListener != null && adListener.isUserDataEnabled()) {
            builder.setUserData(UserDataProvider.getInstance().getUserData());
        }
        return builder.build();
    }


    /**
     * Shows a cached ad from an activity started without a caller Activity. It holds only the
     * cache key.
     */
    public static class RewardVideoActivity extends TransActivityCallback {

        String adCacheKey;

        public RewardVideoActivity(String cacheKey) {
            adCacheKey = cacheKey;
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            super.onCreate(activity, savedInstanceState);
            Logger.debug("TTRewardedVideoAd", "onCreate ");
            // Removing the ad from the cache means each key is shown at most once. A missing ad,
            // for example after destroy, just closes the activity.
            TTRewardVideoAd tmp = RewardAdCache.remove(adCacheKey);
            if (tmp == null) {
                Logger.debug("TTRewardedVideoAd", "error null ad");
                activity.finish();
                return;
            }
            tmp.showRewardVideoAd(activity);
        }

        @Override
        public void onStop(Activity activity) {
            super.onStop(activity);
            // Finishing on stop ends the activity as soon as it leaves the foreground.
            activity.finish();
            Logger.debug("TTRewardedVideoAd", "finish activity");
        }
    }

}

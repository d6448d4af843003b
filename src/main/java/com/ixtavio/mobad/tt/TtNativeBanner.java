/*
 * Loads one express banner ad through the TT SDK and hosts its rendered view in a FrameLayout that
 * callers get from getView. loadAd stores the bid id and asks the LoadScheduler to run a task, and
 * that task's callback runs loadBanner. loadBanner checks that the SDK is ready, sizes an AdSlot
 * from the current width and the banner's aspect ratio, requests the ad and renders the first
 * result. Every failure path marks the scheduler task failed and reports to the BannerCallback.
 * Only onRenderSuccess marks it succeeded, swaps in the new ad and its view, and reports load
 * success. Price and win/loss calls go to whichever ad is held in nativeAd.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.banner.BannerParams;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.common.util.LoadScheduler;
import com.ixtavio.mobad.toutiao.data.UserDataProvider;
import com.ixtavio.mobad.toutiao.sdk.AdInitChecker;
import com.ixtavio.mobad.toutiao.sdk.AdKeyBuilder;
import com.ixtavio.mobad.toutiao.sdk.AdRequestParams;
import com.ixtavio.mobad.tt.TtBannerAd.BannerCallback;

import java.util.List;

public class TtNativeBanner implements BannerAd {

    private Context context;
    private Activity activity;
    private FrameLayout container;
    private BannerCallback listener;

    private String posId;
    private int width;

    /**
     * Set by loadAd just before scheduling. The scheduler callback reads this field when it runs,
     * so a load uses the bid id of the latest loadAd call.
     */
    private String bidId = "";
    private String codeId;
    private boolean slideEnabled;
    private AdRequestParams adLoader;
    /**
     * The ad whose view is shown in the container. It is replaced only after a newer ad renders
     * successfully, and it is null before that and after destroy. In those cases the price and
     * win/loss calls pass null to TtAdUtils.
     */
    private TTNativeExpressAd nativeAd;
    private AdListener adListener;

    private LoadScheduler expressHelper;

    public TtNativeBanner(Activity activity, String posId, int width,
                          BannerParams bannerParams, String codeId,
                          AdRequestParams adLoader, boolean slideEnabled,
                          BannerCallback listener, AdListener adListener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.listener = listener;
        this.posId = posId;
        this.width = width;
        this.codeId = codeId;
        this.adLoader = adLoader;
        this.slideEnabled = slideEnabled;

        this.container = new FrameLayout(context);

        // bannerParams is captured here from the constructor, so the aspect ratio stays fixed for
        // this banner. The width, by contrast, can change through setWidth before each load.
        this.expressHelper = new LoadScheduler(new LoadScheduler.Callback() {
            @Override
            public void onLoad(LoadScheduler.Task state) {
                loadBanner(state, bannerParams, bidId);
            }
        });
        this.adListener = adListener;
    }

    @Override
    public void destroy() {
        // Releases the SDK ad and drops the activity. The container and callbacks are kept, so a
        // load already in flight is discarded only if listener.isDestroyed() reports true.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
        activity = null;
    }

    @Override
    public int getPrice() {
        return TtAdUtils.getPrice(nativeAd);
    }

    @Override
    public void notifyLoss(int reason, String winner, int winPrice) {
        TtAdUtils.notifyLoss(nativeAd, reason);
    }

    @Override
    public void notifyWin(int winPrice) {
        TtAdUtils.notifyWin(nativeAd);
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void loadAd(String bidId, long timeout) {
        this.bidId = bidId;
        expressHelper.schedule();
    }

    @Override
    public View getView() {
        return container;
    }

    private float aspectRatio(BannerParams bannerParams) {
        // Falls back to a ratio of 6 when params are missing or either side is not positive. For
        // example, 600x100 gives 6.0 and 640x320 gives 2.0.
        return (bannerParams == null || bannerParams.height <= 0 || bannerParams.width <= 0) ?
                6f : ((float) bannerParams.width) / bannerParams.height;
    }


    private AdSlot buildAdSlot(int codeWidth, int codeHeight) {
        // Requests exactly one ad, with the express size computed in loadBanner. The image size
        // stays fixed at 600x100 whatever the width is.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(codeWidth, codeHeight)
                .setAdCount(1)
                .setImageAcceptedSize(600, 100);
        // User data is attached only when an AdListener exists and enables it.
        if (adListener != null && adListener.isUserDataEnabled()) {
            builder.setUserData(UserDataProvider.getInstance().getUserData());
        }
        return builder.build();
    }

    private void replaceAd(TTNativeExpressAd ad) {
        // Destroys the previously shown ad before holding the new one, so the banner keeps at most
        // one rendered ad.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = ad;
    }


    private void loadBanner(final LoadScheduler.Task state, final BannerParams bannerParams, final String bidId) {
        // Fails fast when the SDK is not ready, reporting -20001 with a zero duration and sending
        // no request.
        if (!AdInitChecker.isSdkReady(adListener, AdKeyBuilder.buildThirdPartyParams(posId, codeId))) {
            state.fail();
            listener.onError(posId, bidId, -20001, -1, 0L, "tt error not init");
            return;
        }
        int codeWidth = this.width;
        // Height is derived from width and the ratio. Width 720 with the default ratio 6 gives
        // round(120.0) = 120, and width 700 gives round(116.67) = 117.
        int codeHeight = Math.round(codeWidth / aspectRatio(bannerParams));

        AdSlot adSlot = buildAdSlot(codeWidth, codeHeight);

        // Start time for every duration reported by the callbacks below.
        final long loadTs = SystemClock.elapsedRealtime();
        adLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Logger.debug("TTSmallBanner", "TTBannerAd onError msg=" + msg);
                state.fail();
                listener.onError(posId, bidId, code, ErrorCodeMapper.map(code), SystemClock.elapsedRealtime() - loadTs,
                        "tt, error:" + code + ",msg:" + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Logger.debug("TTSmallBanner", "TTBannerAd onNativeExpressAdLoad");

                // Checked first, so a result that arrives after the host has gone is reported as
                // an error and never rendered.
                if (listener.isDestroyed()) {
                    listener.onError(posId, bidId, -20000, -20000, SystemClock.elapsedRealtime() - loadTs, "tt banner has destroy");
                    state.fail();
                    return;
                }

                if (ads == null || ads.size() <= 0) {
                    state.fail();
                    listener.onError(posId, bidId, -20000, -1, SystemClock.elapsedRealtime() - loadTs, "tt banner load null");
                    return;
                }

                // Only the first ad is used, matching the slot's ad count of one.
                final TTNativeExpressAd ad = ads.get(0);
                if (ad == null) {
                    state.fail();
                    listener.onError(posId, bidId, -20000, -1, SystemClock.elapsedRealtime() - loadTs, "tt banner load null");
                    return;
                }

                if (slideEnabled) {
                    // Sets a 30 000 ms slide interval only when sliding is enabled.
                    ad.setSlideIntervalTime(30 * 1000);
                }

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.debug("TTSmallBanner", "TTBannerAd onAdClicked");
                        listener.onAdClick(posId, bidId, InteractionTypeMapper.map(type));
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.debug("TTSmallBanner", "TTBannerAd onAdShow");
                        listener.onAdShow(posId, bidId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Logger.debug("TTSmallBanner", "TTBannerAd onRenderFail");
                        // The failed ad is destroyed here, while nativeAd and the container keep
                        // any previously shown ad.
                        state.fail();
                        ad.destroy();
                        listener.onError(posId, bidId, code, ErrorCodeMapper.map(code), SystemClock.elapsedRealtime() - loadTs,
                                "tt, render error:" + code + ",msg:" + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Logger.debug("TTSmallBanner", "TTBannerAd onRenderSuccess");
                        // The task is marked succeeded before the destroyed check, so the
                        // scheduler sees success even when the result is then thrown away.
                        state.succeed();
                        if (listener.isDestroyed()) {
                            ad.destroy();
                            return;
                        }
                        replaceAd(ad);

                        // Clears the old ad's view so the container holds only the newly rendered
                        // one.
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }

                        // The view fills the container's width and takes its own height.
                        RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        container.addView(view, bannerLp);
                        listener.onLoadSuccess(posId, bidId, SystemClock.elapsedRealtime() - loadTs);
                    }
                });
                // The dislike callback is bound to the activity held at load time. Choosing an
                // option reports a close unless the host is destroyed.
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        Logger.debug("TTSmallBanner", "TTBannerAd onSelected");
                        if (listener.isDestroyed()) {
                            return;
                        }
                        listener.onClose(posId, bidId);
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug("TTSmallBanner", "TTBannerAd onCancel");
                    }

                    @Override
                    public void onShow() {

                    }
                });
                // Rendering completes through onRenderSuccess or onRenderFail above, and those
                // callbacks finish the scheduler task.
                ad.render();
            }
        });
    }

}

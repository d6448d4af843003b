/*
 * Banner adapter that picks one of two card implementations at construction, from the requested
 * width-to-height ratio, and delegates loading, pricing and bidding results to it. loadAd polls
 * until the SDK reports ready, then starts the card's load. The card reports back through the
 * inner BannerCallback, which applies a VIP check and a bid price threshold, places the card's
 * view inside rootView, and forwards events to the AdListener and the base class. The exposed and
 * clicked flags are shared across callbacks and reset on each successful load, so the first show
 * and first click of each ad are marked as first in reports.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.device.screen.ScreenUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdErrorMessages;
import com.ixtavio.mobad.ad.banner.AdBaseCallback;
import com.ixtavio.mobad.ad.banner.BannerParams;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.ad.privacy.PrivacyProvider;
import com.ixtavio.mobad.base.AbstractBannerAd;
import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.core.image.ImageLoader;
import com.ixtavio.mobad.core.util.PollingUtils;
import com.ixtavio.mobad.core.util.ThreadUtils;
import com.ixtavio.mobad.core.util.ViewUtils;
import com.ixtavio.mobad.toutiao.params.VipEventParams;
import com.ixtavio.mobad.toutiao.sdk.AdInitChecker;
import com.ixtavio.mobad.toutiao.sdk.AdKeyBuilder;
import com.ixtavio.mobad.toutiao.sdk.AdRequestParams;

import java.util.HashMap;
import java.util.Map;

public class TtBannerAd extends AbstractBannerAd {

    private Context appContext;
    private Handler mainHandler;
    private String placementId;
    private AdBaseCallback callback;

    private AdListener adReporter;
    private String codeId;

    private RelativeLayout rootView;
    private long loadStartTime;
    private BannerAd cardImpl;

    /**
     * Set by setBidPrice and cleared at the start of each load; reported with each show event.
     */
    private int bidPrice;
    private boolean clicked = false;
    private boolean exposed = false;

    private String requestKey;

    private final BannerParams bannerSize;

    /**
     * The default is replaced in the constructor by the screen width in dp, and later by any
     * positive width passed to setScale.
     */
    private int bannerWidth = 360;

    private String rootViewTag = "mob_tt_rootview_tag";

    /**
     * The exact width/height ratio that selects the big-banner card. It is compared with float
     * equality, so a ratio that rounds to any other float selects the default card.
     */
    private float newBannerProportion = 2.9285715F;
    private boolean isNewStyle;

    private CardStyle cardStyle;

    public TtBannerAd(
            Activity activity,
            String placementId,
            String codeId,
            AdRequestParams adLoader,
            boolean supportDslogan,
            BannerParams bannerSize,
            AdBaseCallback callback,
            PrivacyProvider privacyProvider,
            ImageLoader imageLoader,
            TemplateParams templateParams,
            AdListener reporterWrapper) {
        super(callback);
        this.appContext = activity.getApplicationContext();
        this.adReporter = reporterWrapper;
        this.placementId = placementId;
        this.codeId = codeId;
        this.callback = callback;
        this.bannerSize = bannerSize;

        // Converts the screen width from pixels to dp, so the native banner gets a full-width size
        // in dp.
        int bannerWidthInDp = ScreenUtils.pxToDp(appContext, ScreenUtils.getScreenWidth(appContext));
        this.bannerWidth = bannerWidthInDp;
        mainHandler= new Handler(appContext.getMainLooper());
        rootView = new RelativeLayout(appContext);
        rootView.setTag(rootViewTag);

        // Null parameters or a zero width or height skip the ratio test. isNewStyle then stays
        // false, and the default card is used.
        if (bannerSize != null && bannerSize.height != 0 && bannerSize.width != 0) {
            Logger.debug("TTBannerAd", "TTBannerAd() bannerParams.widthInDp=", bannerSize.width
                    , "bannerParams.heightInDp=", bannerSize.height);
            isNewStyle = isNewType(bannerSize);
            if(isNewStyle) {
                cardStyle = TtBannerAd.CardStyle.STYLE_CARD;
            }else {
                cardStyle = TtBannerAd.CardStyle.DEFAULT_CARD;
            }
        }else {
            cardStyle = TtBannerAd.CardStyle.DEFAULT_CARD;
        }

        // Each card gets its own BannerCallback bound to this instance, so its events reach this
        // adapter's reporter and state.
        if(isNewStyle){
            cardImpl = new TtBigBannerAd(appContext, placementId, codeId, adLoader, imageLoader, templateParams, privacyProvider,
                    new BannerCallback(), adReporter);
        }else {
            cardImpl = new TtNativeBanner(activity, placementId, bannerWidth, bannerSize, codeId, adLoader, supportDslogan,
                    new BannerCallback(), adReporter);
        }

    }


    private boolean isNewType(BannerParams bannerSize) {

        // Both sizes are ints, so the width is cast to float first; otherwise integer division
        // would drop the fraction and the ratio could never match.
        float proportion = (float) bannerSize.width / bannerSize.height;
        Logger.debug("TTBannerAd", "isNewType() proportion=", proportion, "mNewBannerProportion="
                , newBannerProportion);
        return proportion == newBannerProportion;
    }
    /**
     * Records which card layout was chosen; value gives the style as an int.
     */
    public enum CardStyle{

        DEFAULT_CARD(0),//默认卡片样式
        STYLE_CARD(1);

        public int value;

        CardStyle(int value){
            this.value = value;
        }
    }

    @Override
    public void setScale(int width, int height) {
        // A width of zero or less is ignored, and the height is only logged, so the card's width
        // changes only for positive widths.
        if (width > 0) {
            this.bannerWidth = width;
            cardImpl.setWidth(bannerWidth);
        }
        Logger.debug("", "setScale Params width :" + width + ", height:" + height);
    }

    @Override
    public void notifyLoss(int reason, String winner, int winPrice) {
        cardImpl.notifyLoss(reason, winner, winPrice);
    }

    @Override
    public void destroy() {
        // Returns early on the calling thread to avoid posting work for an adapter that is already
        // destroyed. The check is repeated inside the runnable because the state can change
        // between posting and running.
        if (getState() == STATE_DESTROYED) return;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (getState() == STATE_DESTROYED) return;

                TtBannerAd.super.destroy();
                if (rootView != null) {
                    // View teardown happens on the main thread because it touches the view
                    // hierarchy.
                    rootView.removeAllViews();
                }
                if (cardImpl != null) {
                    cardImpl.destroy();
                }
            }
        });
    }

    @Override
    public void notifyWin(int price) {
        cardImpl.notifyWin(price);
    }

    @Override
    public void setBidPrice(int price) {
        this.bidPrice = price;
    }

    @Override
    protected boolean loadAd(String token) {
        // Stored in a field so the deferred runnable below loads with this request's token.
        this.requestKey = token;
        adReporter.onLoadStart();
        // Clears any price from an earlier load, so shows of the new ad are not reported with a
        // stale bid.
        bidPrice = 0;
        loadStartTime = SystemClock.elapsedRealtime();
        // Waits until the SDK reports ready, then runs the runnable, which starts the card load
        // and reports the request. Polling stops early once the adapter is destroyed. The method
        // returns true straight away, because the result arrives later through BannerCallback.
        PollingUtils.poll(600, 10, new PollingUtils.PollCondition() {

            @Override
            public boolean isReady() {
                return AdInitChecker.isSdkReady(adReporter, AdKeyBuilder.buildThirdPartyParams(placementId, codeId));
            }

            @Override
            public boolean isCancelled() {
                return getState() == STATE_DESTROYED;
            }
        }, new Runnable() {

            @Override
            public void run() {
                cardImpl.loadAd(requestKey, loadStartTime);
                adReporter.reportRequest(appContext, placementId, 2);
            }
        }, true);
        return true;
    }


    @Override
    public int getPrice() {
        // Reads the price of the card's current SDK ad, which is 0 before a load or after destroy.
        return cardImpl.getPrice();
    }

    @Override
    public android.view.View getView() {
        return rootView;
    }


    /**
     * The cards call this on load, error, show, click and close. It is a non-static inner class,
     * so it reads and updates the outer adapter's flags, views and reporter.
     */
    public class BannerCallback {

        /**
         * Reports the error with its SDK code to the reporter, but passes stageCode to the base
         * class's failure notification.
         */
        public void onError(String posId, String requestId, int errCode, int stageCode, long timeEclapse, String errorMsg) {
            adReporter.onLoadError(posId, requestId, errCode, timeEclapse);
            notifyLoadFailed(stageCode, errorMsg);
            Logger.info("TTBannerAd", errorMsg);
        }

        public boolean isDestroyed() {
            return getState() == STATE_DESTROYED;
        }

        public void onLoadSuccess(final String posId, final String requestId, long timeEclapse) {

            // When VIP is enabled, a loaded ad is still reported as a load error with code -1 and
            // as a failure, and the method returns before any view is attached.
            if (adReporter.isVipEnabled(2)) {
                adReporter.onLoadError(placementId, requestId, -1, SystemClock.elapsedRealtime() - loadStartTime);
                adReporter.reportMap("event_vip_exercise", VipEventParams.buildAdPosParams(placementId));
                notifyLoadFailed(-1, AdErrorMessages.getMessage(-1));
                Logger.info("TTBannerAd", "vip is enable");
                return;
            }

            // Threshold gate. With threshold 500 and price 300, the reporter records a success
            // tagged "N500", but the caller is told the load failed. With price 600 the ad passes
            // and is tagged "Y500". A threshold of 0 or less disables the gate.
            long priceThreshold = adReporter.getBidThreshold(posId, codeId);
            Map<String, String> params = new HashMap<>();
            if (priceThreshold > 0L && priceThreshold > getPrice()) {
                params.put("isBiddingSucWithThreshold", "N" + priceThreshold);
                adReporter.onLoadSuccess(placementId, requestId, timeEclapse, getPrice(), params);
                notifyLoadFailed(-1, AdErrorMessages.getMessage(-1));
                Logger.debug("TTBannerAd", "price", getPrice(), "is lower than threshold", priceThreshold);
                return;
            }

            // Replaces any earlier card view, so rootView holds at most one child, laid out at
            // full width and wrapped height.
            if (rootView.getChildCount() > 0) {
                rootView.removeAllViews();
            }
            rootView.addView(cardImpl.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // A new ad has not yet been shown or clicked, so the next show and click are reported
            // as the first ones.
            exposed = false;
            clicked = false;
            params.put("isBiddingSucWithThreshold", "Y" + priceThreshold);
            adReporter.onLoadSuccess(posId, requestId, timeEclapse, getPrice(), params);
            notifyLoadSuccess();
        }

        public void onAdShow(String posId, String requestId) {
            // The flag passed is true only on the first show since the last successful load; later
            // shows pass false.
            adReporter.onShow(posId, requestId, !exposed, bidPrice, TtAdUtils.buildTransport(rootView));
            exposed = true;
            notifyShow();
        }

        public void onAdClick(final String posId, final String requestId, String logoClickArea) {
            // The flag passed is true only on the first click since load. The click notification
            // is posted to the main thread, and only when a callback was supplied.
            adReporter.onClick(posId, requestId, logoClickArea,!clicked,ViewUtils.getExposureInfo(rootView),TtAdUtils.buildTransport(rootView));
            clicked = true;
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        notifyClick();
                    }
                });
            }
        }

        public void onClose(String posId, String requestId) {
            adReporter.onClose(posId, requestId);
            // View removal and card teardown run later on the main thread, but notifyClose below
            // runs at once on the current thread, so listeners can hear of the close before the
            // views are gone.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getState() == STATE_DESTROYED) return;

                    if (rootView != null) {
                        rootView.removeAllViews();
                    }
                    if (cardImpl != null) {
                        cardImpl.destroy();
                    }

                }
            });
            notifyClose();

        }
    }
}

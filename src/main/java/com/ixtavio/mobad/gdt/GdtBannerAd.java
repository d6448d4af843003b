/*
 * Banner ad that hands the actual GDT loading to a delegate. A card-style GdtBigBannerAd is used
 * when the requested width-to-height ratio equals cardRatio; otherwise a LegacyBannerAd is used.
 * The constructor picks the delegate once. loadAd starts a request on it, and the delegate reports
 * back through AdEventCallback. That callback reports events to the forked reporter and notifies
 * the AbstractBannerAd base. After a bid result passes the VIP and threshold checks, the
 * delegate's view is placed in bannerContainer, which getView returns.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.device.screen.ScreenUtils;
import com.ixtavio.mobad.ad.AdErrorMessages;
import com.ixtavio.mobad.ad.banner.AdBaseCallback;
import com.ixtavio.mobad.ad.banner.BannerParams;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.ad.privacy.PrivacyProvider;
import com.ixtavio.mobad.adapter.params.AdRequestParams;
import com.ixtavio.mobad.base.AbstractBannerAd;
import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.core.image.ImageLoader;
import com.ixtavio.mobad.core.util.ThreadUtils;
import com.ixtavio.mobad.core.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯横幅广告
 */

public class GdtBannerAd extends AbstractBannerAd {
    private long loadStartTime;
    private String requestToken;
    private RelativeLayout bannerContainer;
    /**
     * exposed and clicked are first-event flags. They are reset after each successful bid result,
     * so only the first show and first click per load are reported as first.
     */
    private volatile boolean exposed = false;
    private volatile boolean clicked = false;
    private BannerDelegate adDelegate;
    private final int adWidth;
    /**
     * Set by setBidPrice and zeroed in loadAd; this value is what onShow reports. getPrice reads
     * the delegate's ecpm instead.
     */
    private int price;
    private String bidPosId;
    private String posId;
    private Context context;
    private AdListener reporter;

    // 卡片效果
    private float cardRatio = 2.9285715F;
    private boolean useCardStyle = false;
    private CardStyle styleType;

    public enum CardStyle {
        DEFAULT_CARD(0),
        STYLE_CARD(1);
        public int code;

        CardStyle(int code) {
            this.code = code;
        }
    }

    public GdtBannerAd(
            Activity activity,
            String posId,
            String blockId,
            boolean needCloseButton,
            BannerParams params,
            PrivacyProvider privacyProvider,
            AdBaseCallback adCallback,
            ImageLoader imageLoader,
            TemplateParams templateParams,
            AdListener reporter) {
        super(adCallback);
        // Keeps the application context, not the Activity, for the container and the card
        // delegate.
        this.context = activity.getApplicationContext();
        this.reporter = reporter;
        this.posId = posId;
        this.bidPosId = blockId;
        // Screen width converted with ScreenUtils.pxToDp; only the legacy delegate receives it.
        adWidth = ScreenUtils.pxToDp(context, ScreenUtils.getScreenWidth(context));
        bannerContainer = new RelativeLayout(context);

        styleType = CardStyle.DEFAULT_CARD;
        // 如果是卡片 设置卡片
        if (params != null && params.width != 0 && params.height != 0) {
            if (isCardRatio(params)) {
                useCardStyle = true;
                styleType = CardStyle.STYLE_CARD;
            }
        }

        if (useCardStyle) {
            adDelegate = new GdtBigBannerAd(context
                    , blockId
                    , privacyProvider
                    , posId
                    , imageLoader
                    , templateParams
                    , new AdEventCallback(), this.reporter);
        } else {
            adDelegate = new LegacyBannerAd(activity, blockId, needCloseButton, posId, params, adWidth, new AdEventCallback(), this.reporter);
        }
    }

    private boolean isCardRatio(BannerParams params) {
        // The ratio is compared as a float for exact equality, so it must match cardRatio to the
        // last bit.
        return params.width / (params.height * 1.0f) == cardRatio;
    }

    @Override
    public void setScale(int width, int height) {
    }

    @Override
    public void notifyLoss(int reason, String winner, int winPrice) {
        adDelegate.notifyLoss(reason, winner, winPrice);
    }

    @Override
    public void destroy() {
        // Returns early if already destroyed, so no runnable is posted.
        int state = this.getState();
        if (STATE_DESTROYED == state) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The check is repeated on the main thread because the state can change between
                // posting the runnable and running it.
                int state = GdtBannerAd.this.getState();
                if (STATE_DESTROYED == state) {
                    return;
                }
                // The base class is destroyed first, then the container is emptied and the
                // delegate is destroyed.
                GdtBannerAd.super.destroy();
                if (bannerContainer != null) bannerContainer.removeAllViews();
                if (adDelegate != null) {
                    adDelegate.destroy();
                }
            }
        });

    }

    @Override
    public void notifyWin(int price) {
         adDelegate.notifyWin(price);
    }

    @Override
    public void setBidPrice(int price) {
        this.price = price;
    }

    @Override
    protected boolean loadAd(String token) {
        Logger.info("GDTBannerAd", "GDTBannerAd loadAd");
        // Order matters: the token is stored, load start is reported and privacy settings are
        // refreshed before the delegate is asked to load.
        this.requestToken = token;
        reporter.onLoadStart();
        CustomController.update(reporter);
        // Also used later in onBidResult to measure the VIP failure time.
        loadStartTime = SystemClock.elapsedRealtime();
        price = 0;
        adDelegate.load(requestToken, loadStartTime);

        reporter.reportRequest(this.context, this.posId, 2);

        // Returns true whatever the delegate does; failures come back through AdEventCallback.
        return true;
    }

    @Override
    public int getPrice() {
        return adDelegate.getEcpm();
    }

    @Override
    public View getView() {
        return bannerContainer;
    }


    /**
     * Passed to the delegate chosen in the constructor. Each method reports to the reporter and
     * then notifies the base class.
     */
    public class AdEventCallback {
        public void onError(int code, String msg) {
            notifyLoadFailed(code, msg);
            Logger.info("GDTBannerAd", "GDTBannerAd onFail gdt,code: " + code + " msg " + msg + " code: " +
                    GdtUtils.formatError(code, msg));
        }

        public void onAdDismissed(String posId, String requestId) {
            reporter.onClose(posId, requestId);
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            notifyClose();
        }

        public void onAdFailedWithCode(String posId, String requestId, int code, long time, String msg) {
            // The mapped code reaches the reporter, for example 5013 becomes 11003 and other codes
            // become -1. The raw code and message survive only in the formatted text.
            reporter.onLoadError(posId, requestId, ErrorCodeMapper.mapErrorCode(code), time, GdtUtils.formatError(code, msg));
            onError(code, msg);
        }

        public void onBidResult(String posId, String requestId, long elapsed) {
            // Three outcomes. With VIP enabled, the result is reported as a load error and the ad
            // fails. Below the threshold, it is reported as a success but the ad fails. Otherwise
            // the view is attached and the ad succeeds.
            if (reporter.isVipEnabled(2)) {
                reporter.onLoadError(posId, requestId, -1, SystemClock.elapsedRealtime() - loadStartTime);
                reporter.reportMap("event_vip_exercise", AdRequestParams.buildAdParams(posId));
                notifyLoadFailed(-1, AdErrorMessages.getMessage(-1));
                Logger.debug("GDTBannerAd", "vip is enable");
                return;
            }
            long threshold = reporter.getBidThreshold(posId, bidPosId);
            Map extra = new HashMap<String, String>();
            // A threshold of 0 or less skips this check. With threshold 500 and ecpm 300, extra
            // gets "N500" and the load fails.
            if (threshold > 0 && threshold > getPrice()) {
                extra.put("isBiddingSucWithThreshold", "N" + threshold);
                reporter.onLoadSuccess(posId, requestId, elapsed, getPrice(), extra);
                notifyLoadFailed(-1, AdErrorMessages.getMessage(-1));
                Logger.info("GDTBannerAd", "price", getPrice(), "is lower than threshold", threshold);
                return;
            }
            // Clears any view from an earlier load, so the container holds only the current
            // delegate view.
            if (bannerContainer.getChildCount() > 0) {
                bannerContainer.removeAllViews();
            }
            bannerContainer.addView(adDelegate.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            exposed = false;
            clicked = false;
            // Marks a pass with "Y" plus the threshold; with threshold 0 this is "Y0".
            extra.put("isBiddingSucWithThreshold", "Y" + threshold);
            reporter.onLoadSuccess(posId, requestId, elapsed, getPrice(), extra);
            notifyLoadSuccess();
        }

        /**
         * Lets the delegate check whether the banner has already been destroyed.
         */
        public boolean isDestroyed() {
            return getState() == STATE_DESTROYED;
        }


        public void onAdExposed(String posId, String requestId) {
            // !exposed is true only for the first exposure since the last successful load. The
            // reported price is the bid price, not the ecpm.
            reporter.onShow(posId, requestId, !exposed, price, GdtUtils.getViewInfo(bannerContainer));
            exposed = true;
            notifyShow();
        }

        public void onAdClicked(String posId, String requestId) {
            // !clicked marks the first click since the last successful load. The exposure and view
            // info are both read from bannerContainer.
            reporter.onClick(posId, requestId, "", !clicked, ViewUtils.getExposureInfo(bannerContainer),
                    GdtUtils.getViewInfo(bannerContainer));
            clicked = true;
            notifyClick();
        }

    }
}

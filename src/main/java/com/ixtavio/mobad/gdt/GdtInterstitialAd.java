package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdErrorMessages;
import com.ixtavio.mobad.ad.d.AdConfig;
import com.ixtavio.mobad.ad.d.ShowOptions;
import com.ixtavio.mobad.ad.g.AdListener;
import com.ixtavio.mobad.ad.g.AdReporter;
import com.ixtavio.mobad.e.c.ThreadUtils;
import com.ixtavio.mobad.h.a.VipInfoBuilder;
import com.ixtavio.mobad.h.b.InterstitialWrapper;
import com.ixtavio.mobad.h.b.RequestTokens;
import com.ixtavio.mobad.o.AbstractInterstitialAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class GdtInterstitialAd extends AbstractInterstitialAd {

    private String appId, posId, placementId;
    private long startTime;
    private InterstitialWrapper gdtInterstitial;
    private Context context;
    private AdListener adStatListener;
    private String requestId;
    private volatile boolean clicked = false;
    private int showMode;
    private final boolean bidding;

    public GdtInterstitialAd(Activity activity, String appId, String posId, String placementId, int sessionId, AdConfig config, AdListener adStatListener, ShowOptions showOptions) {
        super(sessionId, config);
        this.context = activity.getApplicationContext();
        this.adStatListener = adStatListener;
        this.posId = posId;
        this.placementId = placementId;
        this.appId = appId;
        bidding = showOptions != null ? showOptions.bidding : false;
        initAd(activity);
    }

    private UnifiedInterstitialAD getUnifiedAd() {
        return gdtInterstitial != null ? gdtInterstitial.getAd() : null;
    }

    @Override
    public void reportFailure(int errorCode, String errorMsg, int netWorkId) {
        GdtHelper.reportFailure(errorCode, getUnifiedAd());
    }

    private void initAd(Activity activity) {
        (gdtInterstitial = new InterstitialWrapper(activity, placementId, new UnifiedInterstitialADListener() {

            @Override
            public void onADClicked() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onADClicked");
                adStatListener.onClick(posId, requestId, "", !clicked, ReportExtras.build(null));
                clicked = true;
                handleClick();
            }

            @Override
            public void onADClosed() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onADClosed");
                adStatListener.onClose(posId, requestId);
                handleClose();
            }

            @Override
            public void onADExposure() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onADExposure");
                adStatListener.onExpose(posId, requestId, true, showMode, ReportExtras.build(null));
                handleExposure();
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
                adStatListener.onFail(posId, requestId, adError.getErrorCode(), SystemClock.elapsedRealtime() - startTime, ReportExtras.build(adError.getErrorCode(), adError.getErrorMsg()));
                notifyFailure(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), "gdt,code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
            }

            @Override
            public void onRenderFail() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onRenderFail");
                adStatListener.onFail(posId, requestId, -1, SystemClock.elapsedRealtime() - startTime, ReportExtras.build(6000, "un Fail"));
                notifyFailure(ErrorCodeMapper.mapErrorCode(-1), "gdt,code: -1, msg: render fail");
            }

            @Override
            public void onRenderSuccess() {
                Logger.info("GDTInterstitialAd", "GDTInterstitialAd onRenderSuccess");
                if (adStatListener.isVipEnabled(3)) {
                    adStatListener.onFail(posId, requestId, -1, SystemClock.elapsedRealtime() - startTime);
                    adStatListener.reportEvent("event_vip_exercise", VipInfoBuilder.build(posId));
                    notifyFailure(-1, AdErrorMessages.messageFor(-1));
                    Logger.warn("GDTInterstitialAd", "vip is enable");
                    return;
                }
                long biddingThreshold = adStatListener.getBiddingPrice(posId, placementId);
                Map<String, String> bidInfo = new HashMap<>();
                if (biddingThreshold > 0 && biddingThreshold > GdtHelper.getPrice(getUnifiedAd())) {
                    bidInfo.put("isBiddingSucWithThreshold", "N" + biddingThreshold);
                    adStatListener.onBidSuccess(posId, requestId, SystemClock.elapsedRealtime() - startTime, GdtHelper.getPrice(getUnifiedAd()), bidInfo);
                    notifyFailure(-1, AdErrorMessages.messageFor(-1));
                    Logger.info("GDTInterstitialAd", "price", GdtHelper.getPrice(getUnifiedAd()), "is lower than threshold", biddingThreshold);
                    return;
                }
                bidInfo.put("isBiddingSucWithThreshold", "Y" + biddingThreshold);
                adStatListener.onBidSuccess(posId, requestId, SystemClock.elapsedRealtime() - startTime, GdtHelper.getPrice(getUnifiedAd()), bidInfo);
                runCallable(new Callable<Boolean>() {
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

        }, adStatListener, RequestTokens.create(posId, placementId))).setTimeout(300);
    }

    @Override
    protected boolean doShow2(final Activity activity) {
        Logger.info("GDTInterstitialAd", "doShow()");
        AdReporter.reportShowRequest(adStatListener, posId, requestId);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.info("GDTInterstitialAd", "doShow() but activity error");
            return false;
        }
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // 5 is the destroyed state
                if (getStatus() == 5) {
                    Logger.info("GDTInterstitialAd", "doShow() but show ad error destroy state");
                    return;
                }
                if (null != gdtInterstitial) {
                    if (bidding) {
                        gdtInterstitial.showBidding(activity);
                    } else {
                        gdtInterstitial.show(activity);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    @Override
    public void release() {
        super.release();
        if (gdtInterstitial != null) {
            gdtInterstitial.close();
            gdtInterstitial.release();
        }
        gdtInterstitial = null;
    }

    @Override
    protected boolean doLoad(String requestId) {
        this.requestId = requestId;
        adStatListener.reset();
        CustomController.update(adStatListener);
        this.showMode = 0;
        startTime = SystemClock.elapsedRealtime();
        if (gdtInterstitial != null) {
            if (bidding) {
                gdtInterstitial.loadBidding();
            } else {
                gdtInterstitial.load();
            }
        }
        adStatListener.reportLoad(context, posId, 3);
        return true;
    }

    @Override
    public void reportBidding(int price) {
        GdtHelper.reportBidding((IBidding) getUnifiedAd());
    }

    @Override
    public int getEcpm() {
        return GdtHelper.getEcpm(this, getUnifiedAd());
    }
}

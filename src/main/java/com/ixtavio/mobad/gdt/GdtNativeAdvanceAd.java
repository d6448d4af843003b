/*
 * Wraps the GDT unified native ad so the app renders the creative itself. load starts a one-ad
 * request through the wrapper. LoadListener keeps the first returned ad once GdtHelper.checkLoaded
 * accepts it, records its compliance links and attaches EventListener, which forwards exposure and
 * clicks to the reporter and the app listener. The app then reads title, description, images and
 * price from the stored ad, puts its views into the container and calls bindViews. The destroyed
 * flag, set by destroy, is checked by load, bindViews, openCompliance, getPrice and onADLoaded,
 * where ads arriving late are destroyed instead of kept.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.mobad.ad.AdErrorMessages;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceAd;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceListener;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceParams;
import com.ixtavio.mobad.ad.privacy.ComplianceInfo;
import com.ixtavio.mobad.ad.privacy.ComplianceReporter;
import com.ixtavio.mobad.ad.privacy.PrivacyProvider;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.adapter.gdt.GdtReportUtils;
import com.ixtavio.mobad.adapter.gdt.NativeUnifiedAdWrapper;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 腾讯原生自渲染广告: 素材交给应用渲染, 应用的 View 放进广告容器(模板宽高, px)后注册点击.
 */
public class GdtNativeAdvanceAd implements NativeAdvanceAd {
    /**
     * Type code passed to reportRequest and checkLoaded; the reward and splash adapters here pass
     * 4 and 1.
     */
    private static final int AD_TYPE = 5;
    private final Context context;
    private final String posId;
    private final String blockId;
    private final NativeAdvanceListener listener;
    private final AdListener reporter;
    private final NativeUnifiedAdWrapper nativeWrapper;
    private final NativeAdContainer container;
    private ComplianceReporter complianceReporter;
    private ComplianceInfo complianceInfo;
    private NativeUnifiedADData adData;
    private String requestId;
    private long startTime;
    /**
     * False after each successful load, so only the first click on a new ad is reported as unique.
     */
    private volatile boolean clicked;
    /**
     * Set by destroy and never cleared, so a destroyed instance refuses load and drops ads that
     * arrive later.
     */
    private volatile boolean destroyed;

    public GdtNativeAdvanceAd(Context context, String appId, String posId, String blockId, int templateHeight,
                              int templateWidth, String appName, NativeAdvanceParams params,
                              PrivacyProvider privacyProvider, AdListener reporter) {
        this.context = context;
        this.posId = posId;
        this.blockId = blockId;
        this.reporter = reporter;
        // May be null; every app callback below checks it first.
        this.listener = params != null ? params.listener : null;
        if (privacyProvider != null) {
            // Without a provider the reporter stays null and openCompliance always returns false.
            complianceReporter = privacyProvider.getComplianceReporter();
        }
        container = new NativeAdContainer(context);
        // Non-positive sizes fall back: width 0 and height 300 give MATCH_PARENT by 300 px.
        container.setLayoutParams(new ViewGroup.LayoutParams(templateWidth > 0 ? templateWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                templateHeight > 0 ? templateHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        nativeWrapper = new NativeUnifiedAdWrapper(context, blockId, new LoadListener(), reporter,
                GdtReportUtils.buildReportParams(posId, blockId));
    }

    @Override
    public boolean load(String requestId) {
        // After destroy nothing is requested or reported.
        if (destroyed) {
            return false;
        }
        this.requestId = requestId;
        reporter.onLoadStart();
        CustomController.update(reporter);
        // Taken before loadAd so the elapsed times in fail and onADLoaded cover the whole request.
        startTime = SystemClock.elapsedRealtime();
        // Requests one ad; onADLoaded uses only the first item anyway.
        nativeWrapper.loadAd(1);
        reporter.reportRequest(context, posId, AD_TYPE);
        return true;
    }

    @Override
    public String getTitle() {
        // Empty string before a load and after destroy, which nulls adData.
        return adData != null ? adData.getTitle() : "";
    }

    @Override
    public String getDescription() {
        return adData != null ? adData.getDesc() : "";
    }

    @Override
    public List<String> getImageUrls() {
        // Local copy so a destroy that nulls the field between check and use cannot cause a null
        // dereference.
        NativeUnifiedADData data = adData;
        if (data == null) {
            return Collections.emptyList();
        }
        // Pattern 3 returns a copy of the image list; otherwise, or when that list is null, one
        // entry: the icon for pattern 1, the main image for the rest.
        if (data.getAdPatternType() == 3 && data.getImgList() != null) {
            return new ArrayList<>(data.getImgList());
        }
        return Collections.singletonList(data.getAdPatternType() == 1 ? data.getIconUrl() : data.getImgUrl());
    }

    @Override
    public ViewGroup getAdContainer() {
        return container;
    }

    @Override
    public void bindViews(List<View> clickViews) {
        NativeUnifiedADData data = adData;
        if (data != null && !destroyed) {
            // No-op until an ad is loaded or after destroy; the ad is bound into the shared
            // container with 0x0 params and the given views as click targets.
            data.bindAdToView(context, container, new FrameLayout.LayoutParams(0, 0), clickViews);
        }
    }

    @Override
    public boolean openCompliance(int type) {
        // False without a reporter, after destroy, or when report fails; complianceInfo is null
        // when the ad had no app info.
        return complianceReporter != null && !destroyed && complianceReporter.report(context, type, complianceInfo, null);
    }

    @Override
    public int getPrice() {
        NativeUnifiedADData data = adData;
        // 0 before a load and after destroy.
        return data != null && !destroyed ? GdtHelper.getPrice(data) : 0;
    }

    @Override
    public void destroy() {
        // Flag is set first so an onADLoaded arriving afterwards destroys its ads instead of
        // storing them.
        destroyed = true;
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
        if (complianceReporter != null) {
            complianceReporter.release();
        }
    }

    /**
     * reportCode is the raw SDK code sent with elapsed time to the reporter; code is what the app
     * listener receives (mapped for SDK errors, 10004 for an empty result).
     */
    private void fail(int reportCode, int code, String msg) {
        reporter.onLoadError(posId, requestId, reportCode, SystemClock.elapsedRealtime() - startTime, GdtUtils.formatError(reportCode, msg));
        if (listener != null) {
            listener.onAdFailed(code, msg);
        }
    }

    private class LoadListener implements NativeADUnifiedListener {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // A result after destroy: every returned ad is destroyed and nothing is reported or
            // stored.
            if (destroyed) {
                if (ads != null) {
                    for (NativeUnifiedADData ad : ads) {
                        if (ad != null) {
                            ad.destroy();
                        }
                    }
                }
                return;
            }
            // Null or empty list ends in fail(10004, ...); extra ads beyond the first are ignored.
            NativeUnifiedADData data = ads != null && !ads.isEmpty() ? ads.get(0) : null;
            if (data == null) {
                fail(10004, 10004, "gdt native load null");
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // On rejection the app gets -1 and the ad is not stored; fail is not called on this
            // path.
            if (!GdtHelper.checkLoaded(reporter, AD_TYPE, posId, blockId, requestId, elapsed, GdtHelper.getPrice(data))) {
                if (listener != null) {
                    listener.onAdFailed(-1, AdErrorMessages.getMessage(-1));
                }
                return;
            }
            NativeUnifiedADAppMiitInfo info = data.getAppMiitInfo();
            // Null when the ad carries no app info; openCompliance then passes null.
            complianceInfo = info == null ? null
                    : new ComplianceInfo(info.getPrivacyAgreement(), info.getPermissionsUrl(), info.getDescriptionUrl());
            data.setNativeAdEventListener(new EventListener());
            // A previous ad from an earlier load is destroyed before being replaced.
            if (adData != null) {
                adData.destroy();
            }
            adData = data;
            // Reset so the first click on this ad counts as unique.
            clicked = false;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // Raw code goes to the reporter, the mapped code to the app.
            fail(adError.getErrorCode(), ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), adError.getErrorMsg());
        }
    }

    private class EventListener implements NativeADEventListener {
        @Override
        public void onADExposed() {
            // Exposure is reported with price 0 and the container's view info.
            reporter.onShow(posId, requestId, true, 0, GdtUtils.getViewInfo(container));
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onADClicked() {
            // !clicked is true only for the first click since the last load.
            reporter.onClick(posId, requestId, "", !clicked, GdtUtils.getViewInfo(container));
            clicked = true;
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onADError(AdError adError) {
            // Errors after loading also go through fail, so they reach onLoadError with time
            // measured from load start.
            fail(adError.getErrorCode(), ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), adError.getErrorMsg());
        }

        @Override
        public void onADStatusChanged() {
        }
    }
}

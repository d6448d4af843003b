/*
 * Loads one native ad through the wrapper, downloads its images, renders them into a template and
 * shows the result inside one container view that getView returns. load stores the request id and
 * start time and asks for a single ad. BannerLoadListener keeps the first ad in the list and calls
 * loadAd, which collects image URLs by pattern type, fetches them through the ImageLoader, then on
 * the main thread picks a template, renders it and binds the ad to the container.
 * BannerRenderListener swaps the rendered template into the container on success and reports
 * results, dismissals and privacy taps through the shared callback. Every failure reports through
 * onAdFailedWithCode with the time elapsed since startTime.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.device.screen.ScreenUtils;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.ad.privacy.ComplianceInfo;
import com.ixtavio.mobad.ad.privacy.ComplianceReporter;
import com.ixtavio.mobad.ad.privacy.PrivacyProvider;
import com.ixtavio.mobad.adapter.gdt.GdtReportUtils;
import com.ixtavio.mobad.adapter.gdt.NativeUnifiedAdWrapper;
import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.core.image.ImageLoader;
import com.ixtavio.mobad.core.util.ThreadUtils;
import com.ixtavio.mobad.template.TemplateView;
import com.ixtavio.mobad.template.data.AppInfoData;
import com.ixtavio.mobad.template.data.TemplateData;
import com.ixtavio.mobad.template.factory.TemplateFactory;
import com.ixtavio.mobad.template.model.AdSize;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * adData, the two templates and the container are shared by the load listener, the image callback
 * and the render listener, so they reach this state through fields rather than parameters.
 */
public class GdtBigBannerAd implements BannerDelegate {

    private Context context;
    private NativeUnifiedADData adData;
    /**
     * currentTemplate is the template being rendered and lastTemplate is the one on screen. A
     * template moves from current to last only in onRenderSuccess, and the shown one is destroyed
     * when it is replaced.
     */
    private TemplateView lastTemplate, currentTemplate;
    /**
     * Created once in the constructor and reused across loads, so callers can attach getView
     * before any ad arrives.
     */
    private NativeAdContainer adContainer;
    /**
     * Stays null when no PrivacyProvider is given, and then privacy taps report nothing.
     */
    private ComplianceReporter privacyManager;
    /**
     * Set in loadAd from the ad's app info, and left as the earlier ad's value when a later ad has
     * no app info.
     */
    private ComplianceInfo complianceInfo;
    private NativeUnifiedAdWrapper adWrapper;
    /**
     * requestId and startTime are set by load and read by every callback. Elapsed times are
     * SystemClock.elapsedRealtime minus startTime, so startTime must come from that same clock.
     */
    private String requestId = "";
    private long startTime = 0;
    private GdtBannerAd.AdEventCallback callback;

    public GdtBigBannerAd(Context context, String blockId,
                 PrivacyProvider privacyProvider, String posId, ImageLoader imageLoader,
                 TemplateParams templateParams, GdtBannerAd.AdEventCallback callback,
                 AdListener adListener) {
        this.callback = callback;
        this.context = context;
        // The load listener is given posId, the image loader and the template params once here, so
        // every later load reuses them.
        adWrapper = new NativeUnifiedAdWrapper(context, blockId, new BannerLoadListener(posId, imageLoader, templateParams), adListener, GdtReportUtils.buildReportParams(posId, blockId));
        adContainer = new NativeAdContainer(this.context);
        if (null != privacyProvider) {
            privacyManager = privacyProvider.getComplianceReporter();
        }
    }

    /**
     * Receives the wrapper's load result and starts the image and render pipeline for the first
     * ad.
     */
    private class BannerLoadListener implements NativeADUnifiedListener {
        private ImageLoader imageLoader;
        private TemplateParams templateParams;
        private String posId;

        BannerLoadListener(String posId, ImageLoader imageLoader, TemplateParams templateParams) {
            this.posId = posId;
            this.imageLoader = imageLoader;
            this.templateParams = templateParams;
        }

        @Override
        public void onADLoaded(List<NativeUnifiedADData> list) {
            Logger.info("GDTBigBanner", "GDTBannerAd onFeedAdLoad");
            // A load that finishes after the banner is destroyed is dropped without any report.
            if (callback.isDestroyed()) {
                Logger.warn("GDTBigBanner", "onAdLoaded gdt banner destroy");
                return;
            }
            if (list != null && list.size() > 0) {
                // Only one ad is kept. The previous ad is destroyed before the first list item
                // replaces it, and further items are ignored.
                if (adData != null) {
                    adData.destroy();
                }
                adData = list.get(0);
                if (adData == null) {
                    callback.onAdFailedWithCode(posId, requestId, 10004, SystemClock.elapsedRealtime() - startTime, "gdt banner load null");
                    return;
                }
                loadAd(posId, imageLoader, templateParams);
                return;
            } else {
                callback.onAdFailedWithCode(posId, requestId, -1, SystemClock.elapsedRealtime() - startTime, "gdt error msg: null list");
                return;
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            callback.onAdFailedWithCode(posId, requestId, adError.getErrorCode(), SystemClock.elapsedRealtime() - startTime, adError.getErrorMsg());
        }

    }

    /**
     * Stores the request id and start time before loading so the callbacks for this request use
     * them, then requests exactly one ad. After destroy, adWrapper is null, so nothing loads and
     * no callback fires.
     */
    @Override
    public void load(String requestId, long startTime) {
        this.requestId = requestId;
        this.startTime = startTime;
        if (adWrapper != null) {
            adWrapper.loadAd(1);
        }
    }


    /**
     * Forwards click, exposure and error events for posId to the callback. It is set on the ad in
     * loadAd before the ad is bound.
     */
    private class BannerEventListener implements NativeADEventListener {
        private String posId;
        BannerEventListener(String posId) {
            this.posId = posId;
        }

        @Override
        public void onADClicked() {
            Logger.info("GDTBigBanner", "GDTBannerAd onADClicked");
            if (callback.isDestroyed()) {
                return;
            }
            callback.onAdClicked(posId, requestId);
        }


        @Override
        public void onADError(AdError adError) {
            callback.onAdFailedWithCode(posId, requestId, adError.getErrorCode(), SystemClock.elapsedRealtime() - startTime, adError.getErrorMsg());
        }

        @Override
        public void onADExposed() {
            Logger.info("GDTBigBanner", "GDTBannerAd onADExposed");
            if (callback.isDestroyed()) {
                return;
            }
            callback.onAdExposed(posId, requestId);
        }

        @Override
        public void onADStatusChanged() {

        }

    }

    /**
     * Uses the full screen width, with 60% of the width as height. For example, a 1080 px wide
     * screen gives a 1080 x 648 template.
     */
    private AdSize createTemplateSize(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int templateWidth = screenWidth;
        int templateHeight = (int) (screenWidth * 0.6);
        return new AdSize(templateWidth, templateHeight);
    }

    /**
     * realArea is 0, 1 or 2 for privacy, permission or developer taps, as passed by
     * BannerRenderListener. Each field is read once into a local so the null check and the call
     * see the same value.
     */
    private void reportPrivacy(int realArea) {
        if (callback.isDestroyed()) {
            return;
        }
        ComplianceInfo complianceInfo = this.complianceInfo;
        ComplianceReporter pm = this.privacyManager;
        if (pm != null && complianceInfo != null) {
            pm.report(context, realArea, complianceInfo, null);
        }
    }

    @Override
    public View getView() {
        return adContainer;
    }

    /**
     * Maps the current ad's text and the given local image paths into template data, and returns
     * null if adData is gone. App info is attached only when both the version name and the author
     * name are non-empty.
     */
    private TemplateData buildTemplateData(List<String> imageUrls) {
        TemplateData templateData = null;
        NativeUnifiedADData adData = this.adData;
        if (adData == null) {
            Logger.warn("GDTBigBanner", "gdt BannerAd is null");
            return null;
        }
        templateData = new TemplateData();
        templateData.setDescription(adData.getDesc())
                .setTitle(adData.getTitle())
                .setAdFlagVisible(true)
                .setAdLabel("广告")
                .setButtonText("点击打开");

        int patternType = adData.getAdPatternType();
        if (patternType == 1) {
            // Pattern type 1 is the icon case from loadAd, which collects a single icon URL, so
            // only the first path is used. Every other type adds all paths in order.
            templateData.addImage(imageUrls.get(0), "");
        } else {
            for (int i = 0; i < imageUrls.size(); i++) {
                templateData.addImage(imageUrls.get(i), "");
            }
        }

        if (adData.getAppMiitInfo() != null && !TextUtils.isEmpty(adData.getAppMiitInfo().getVersionName()) && !TextUtils.isEmpty(adData.getAppMiitInfo().getAuthorName())) {
            templateData.setAppInfo(new AppInfoData(adData.getAppMiitInfo().getVersionName(), adData.getAppMiitInfo().getAuthorName()));
        }

        return templateData;
    }

    /**
     * Pattern 1 uses the icon URL, 3 the image list and 4 the single image URL, and any other type
     * fails with 10004. Images are downloaded first, and only then is the template built on the
     * main thread. The method is public but reads this.adData directly, so it fails when no ad is
     * loaded.
     */
    public void loadAd(String posId, ImageLoader imageLoader, TemplateParams templateParams) {
        // Captured in a final local so the async callbacks below keep using this ad even if a
        // later load replaces the field.
        final NativeUnifiedADData adData = this.adData;
        if (adData == null) {
            callback.onAdFailedWithCode(posId, requestId, 10004, SystemClock.elapsedRealtime() - startTime, "gdt BannerAd load null");
            return;
        }
        NativeUnifiedADAppMiitInfo info = adData.getAppMiitInfo();
        if (info != null) {
            complianceInfo = new ComplianceInfo(info.getPrivacyAgreement(), info.getPermissionsUrl(), info.getDescriptionUrl());
        }

        List<String> imageUrls = new ArrayList<>();
        if (adData.getAdPatternType() == 1) {
            String icon = adData.getIconUrl();
            imageUrls.add(icon);
        } else if (adData.getAdPatternType() == 3) {
            if (adData.getImgList() != null && !adData.getImgList().isEmpty()) {
                imageUrls.addAll(adData.getImgList());
            }
        } else if (adData.getAdPatternType() == 4) {
            String img = adData.getImgUrl();
            imageUrls.add(img);
        } else {
            callback.onAdFailedWithCode(posId, requestId, 10004, SystemClock.elapsedRealtime() - startTime, "gdt banner load null");
            return;
        }
        // Only the first URL is checked here. Empty later URLs from the image list are skipped
        // when the requests are built below.
        if (imageUrls.size() == 0 || TextUtils.isEmpty(imageUrls.get(0))) {
            callback.onAdFailedWithCode(posId, requestId, 10004, SystemClock.elapsedRealtime() - startTime, " render failed");
            return;
        }

        // Registered before the images download so this ad's click and exposure events reach the
        // callback once it is bound.
        adData.setNativeAdEventListener(new BannerEventListener(posId));
        List<ImageLoader.ImageRequest> imageRequests = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            if (!TextUtils.isEmpty(imageUrls.get(i))) {
                imageRequests.add(new ImageLoader.ImageRequest(imageUrls.get(i), ""));
            }
        }
        // Only onComplete acts. Per-image failures are found afterwards by asking the loader for
        // each request's file path.
        imageLoader.load(imageRequests, new ImageLoader.ImageLoadListener() {
            @Override
            public void onSingleLoaded(String s) {
            }

            @Override
            public void onError(String s, int errCode) {
            }

            @Override
            public void onComplete() {
                // Checked here and again on the main thread, because destroy can happen while the
                // posted task waits in the queue.
                if (callback.isDestroyed()) {
                    return;
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.isDestroyed()) {
                            return;
                        }
                        List<String> localPaths = new ArrayList<>();
                        // Any request without a local file fails the whole render. For example,
                        // three image-list requests with one missing path report a failure and
                        // build no template.
                        for (int i = 0; i < imageRequests.size(); i++) {
                            String imageLocalPath = imageLoader.getFilePath(imageRequests.get(i));
                            if (!TextUtils.isEmpty(imageLocalPath)) {
                                localPaths.add(imageLocalPath);
                            } else {
                                callback.onAdFailedWithCode(posId, requestId, 10004, SystemClock.elapsedRealtime() - startTime, " Render failed ");
                                return;
                            }
                        }

                        TemplateFactory templateFactory;
                        // The group layout needs more than two local images. A type-3 ad with one
                        // or two images falls back to the large-image layout, as type 4 does.
                        if (adData.getAdPatternType() == 1) {
                            templateFactory = TemplateFactory.createSmallImage(context, createTemplateSize(context), 2047,
                                    templateParams, false
                            );

                        } else if (adData.getAdPatternType() == 3 && localPaths.size() > 2) {
                            templateFactory = TemplateFactory.createGroupImage(context, createTemplateSize(context), 2046,
                                    templateParams, false
                            );

                        } else {
                            templateFactory = TemplateFactory.createLargeImage(context, createTemplateSize(context), 2044,
                                    templateParams, false
                            );
                        }
                        // The new template stays only in currentTemplate until onRenderSuccess
                        // moves it to lastTemplate.
                        currentTemplate = templateFactory;
                        currentTemplate.setRenderListener(new BannerRenderListener(posId, requestId, startTime));
                        currentTemplate.render(buildTemplateData(localPaths));
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(currentTemplate.getView());
                        // Binds the ad to the shared container with the template's view as the
                        // only click view.
                        adData.bindAdToView(context, adContainer, new FrameLayout.LayoutParams(0, 0), clickViews);
                    }
                });
            }
        });
    }

    /**
     * posId, requestId and startTime are captured at creation, so results are tagged with the
     * request that started this render even if load runs again meanwhile.
     */
    private class BannerRenderListener implements TemplateView.TemplateRenderListener {
        private final long startTime;
        private final String requestId;
        private String posId;
        BannerRenderListener(String posId, String requestId, long startTime) {
            this.posId = posId;
            this.requestId = requestId;
            this.startTime = startTime;
        }

        @Override
        public void onVideoStart(long currentTime, long totalTime) {

        }

        @Override
        public void onVideoPause(long currentTime, long totalTime) {

        }

        @Override
        public void onTitleClick(View view, int[] clickArea) {

        }

        @Override
        public void onClick(View view, int[] clickArea) {

        }

        @Override
        public void onCreativeClick(View view, int[] clickArea) {

        }

        @Override
        public void onIconClick(View view, int[] clickArea) {

        }

        @Override
        public void onImageClick(View view, int[] clickArea) {

        }

        @Override
        public void onVideoClick(View view, int[] clickArea) {

        }

        @Override
        public void onCloseClick(View view, int[] clickArea) {
            if (callback.isDestroyed()) {
                Logger.warn("GDTBigBanner", "gdt banner onCloseClick is destroy");
                return;
            }
            callback.onAdDismissed(posId, requestId);
        }

        /**
         * Privacy, permission and developer taps map to areas 0, 1 and 2 in reportPrivacy.
         */
        @Override
        public void onPrivacyClick(View view, int[] clickArea) {
            reportPrivacy(0);
        }

        @Override
        public void onPermissionClick(View view, int[] clickArea) {
            reportPrivacy(1);
        }

        @Override
        public void onDeveloperClick(View view, int[] clickArea) {
            reportPrivacy(2);
        }

        @Override
        public void onInteraction(int actionType, int[] clickArea) {

        }

        @Override
        public void onShowReport(Map<String, String> abReportData) {

        }

        @Override
        public void onSkipClick(View view, int[] clickArea) {
        }

        @Override
        public void onButtonClick(View view, int[] clickArea, boolean isConnectNet) {
        }

        @Override
        public void onTouchDown(int[] transXY) {
        }

        /**
         * Destroys the template shown before, makes currentTemplate the shown one, clears the
         * container, adds its view at full width with wrapped height, then reports success with
         * the elapsed time.
         */
        @Override
        public void onRenderSuccess() {
            if (callback.isDestroyed()) {
                Logger.warn("GDTBigBanner", "gdt banner is destroy");
                return;
            }
            if (lastTemplate != null) {
                lastTemplate.destroy();
            }
            lastTemplate = currentTemplate;

            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainer.addView(lastTemplate.getView(), rllp);
            callback.onBidResult(posId, requestId, SystemClock.elapsedRealtime() - startTime);
        }

        @Override
        public void onRenderFailed(int errorCode) {
            if (callback.isDestroyed()) {
                Logger.warn("GDTBigBanner", "gdt banner onRenderFail is destroy");
                return;
            }
            // Only the template that failed is destroyed. The template already on screen in
            // lastTemplate stays visible.
            currentTemplate.destroy();
            callback.onAdFailedWithCode(posId, requestId, errorCode, SystemClock.elapsedRealtime() - startTime, " render fail ");
        }

        @Override
        public void onVideoResume(long current, long total) {
        }

        @Override
        public void onClickReport(Map<String, String> transInfo) {
        }

        @Override
        public void onTouchUp(int[] clickArea) {
        }

        @Override
        public void onViewWidthChanged(View view, int width, boolean isStart) {
        }

        @Override
        public void onAction(int action) {
        }

        @Override
        public void onVideoComplete(long curMillis, long total
        ) {

        }
    }

    /**
     * Returns 0 before any ad has loaded and after destroy.
     */
    @Override
    public int getEcpm() {
        if (adData == null) {
            return 0;
        }
        return adData.getECPM();
    }

    /**
     * price is not forwarded. Only the loaded ad is reported as the winner, and the call does
     * nothing without an ad.
     */
    @Override
    public void notifyWin(int price) {
        NativeUnifiedADData adData = this.adData;
        if (null == adData) {
            return;
        }
        GdtHelper.reportBidding(adData);
    }

    /**
     * Only reason is forwarded. winner and winPrice are unused.
     */
    @Override
    public void notifyLoss(int reason, String winner, int winPrice) {
        NativeUnifiedADData adData = this.adData;
        if (null == adData) {
            return;
        }
        GdtHelper.reportFailure(reason, adData);
    }

    /**
     * Releases the ad, both templates and the compliance reporter. adWrapper is only set to null,
     * so a later load does nothing.
     */
    @Override
    public void destroy() {
        NativeUnifiedADData ubd = adData;
        if (null != ubd) {
            ubd.destroy();
            adData = null;
        }
        if (adWrapper != null) {
            adWrapper = null;
        }
        if (lastTemplate != null) {
            lastTemplate.destroy();
        }
        if (currentTemplate != null) {
            currentTemplate.destroy();
        }
        if (privacyManager != null) {
            privacyManager.release();
        }
    }

}

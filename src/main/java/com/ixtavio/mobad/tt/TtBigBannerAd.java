/*
 * Big-image banner card. It loads feed ads with a slot built once in the constructor, keeps the
 * first ad, downloads its images, renders them with a template chosen by image mode, and places
 * the rendered view in container. Control passes from loadAd to onFeedAdLoad, then to renderAd and
 * the image loader's onComplete on the main thread, then to onRenderSuccess, which calls
 * callback.onLoadSuccess. Any failure along the way calls callback.onError instead.
 * pendingTemplate holds the template being rendered and showingTemplate the one on screen; a
 * successful render promotes pending to showing. Each asynchronous step checks
 * callback.isDestroyed before acting. Price, win and loss all go through TtAdUtils on the current
 * feed ad.
 */
package com.ixtavio.mobad.tt;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ixtavio.cmn.an.device.screen.ScreenUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.ad.privacy.ComplianceInfo;
import com.ixtavio.mobad.ad.privacy.ComplianceReporter;
import com.ixtavio.mobad.ad.privacy.PrivacyProvider;
import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.core.image.ImageLoader;
import com.ixtavio.mobad.core.util.ThreadUtils;
import com.ixtavio.mobad.template.TemplateView;
import com.ixtavio.mobad.template.data.AppInfoData;
import com.ixtavio.mobad.template.data.TemplateData;
import com.ixtavio.mobad.template.factory.TemplateFactory;
import com.ixtavio.mobad.template.model.AdSize;
import com.ixtavio.mobad.toutiao.data.UserDataProvider;
import com.ixtavio.mobad.toutiao.sdk.AdInitChecker;
import com.ixtavio.mobad.toutiao.sdk.AdKeyBuilder;
import com.ixtavio.mobad.toutiao.sdk.AdRequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TtBigBannerAd implements BannerAd {

    private Context context;

    private TtBannerAd.BannerCallback callback;
    private String posId;

    /**
     * Replaced on each successful load, and the previous ad is destroyed first. Set to null by
     * destroy, after which getPrice returns 0.
     */
    private TTFeedAd ttFeedAd;
    private AdSlot adSlot;

    private AdListener adManager;
    private ComplianceReporter complianceReporter;
    private FrameLayout container;
    /**
     * Built from the loaded ad's SDK compliance data. It is assigned only when that data is
     * present, so a load without it keeps the value from the previous load.
     */
    private ComplianceInfo complianceInfo;

    /**
     * The template being rendered. It becomes showingTemplate only when rendering succeeds.
     */
    private TemplateView pendingTemplate;
    private TemplateView showingTemplate;
    private ImageLoader imageLoader;

    private TemplateParams templateParams;
    private AdRequestParams adParams;

    private String codeId;

    public TtBigBannerAd(Context context, String posId, String codeId,
                         AdRequestParams adRequestParams, ImageLoader iImageLoader, TemplateParams templateParams
            , PrivacyProvider privacyProvider, TtBannerAd.BannerCallback callback, AdListener adManager) {
        this.context = context;
        this.callback = callback;
        this.posId = posId;

        this.adParams = adRequestParams;
        this.imageLoader = iImageLoader;
        this.templateParams = templateParams;
        // The single view handed to the banner adapter; each rendered template view is swapped
        // inside it.
        container = new FrameLayout(context);

        this.adManager = adManager;
        this.codeId = codeId;

        if (privacyProvider != null) {
            this.complianceReporter = privacyProvider.getComplianceReporter();
        }
        // Must run after adManager is assigned, because buildAdSlot reads it to decide whether to
        // attach user data.
        buildAdSlot(codeId);
    }

    /**
     * Builds the one slot reused by every load: deep links on, a 600x100 px accepted image size,
     * and up to 3 ads per request, of which only the first is used.
     */
    private void buildAdSlot(String codeId) {
        AdSlot.Builder builder = new AdSlot.Builder();
                builder.setCodeId(codeId)
                .setSupportDeepLink(true)
                //单位px
                .setImageAcceptedSize(600, 100)
                .setAdCount(3);

        // User data is added only when a reporter exists and it enables user data.
        if ((null != adManager) && adManager.isUserDataEnabled()) {
            builder.setUserData(UserDataProvider.getInstance().getUserData());
        }

        adSlot = builder.build();
    }

    /**
     * Fills the template's text from the loaded ad and adds each local image path. Returns null
     * when no ad is loaded.
     */
    private TemplateData buildTemplateData(List<String> imageUrls) {

        TTFeedAd ttFeedAd = this.ttFeedAd;
        if (ttFeedAd == null) {
            Logger.info("TTBigBanner", "tt BannerAd is null");
            return null;
        }
        TemplateData templateData = new TemplateData();
        templateData.setDescription(ttFeedAd.getDescription())
                .setTitle(ttFeedAd.getTitle())
                .setAdFlagVisible(true)
                .setAdLabel("广告").setButtonText("点击打开");

        for (int i = 0; i < imageUrls.size(); i++) {
            templateData.addImage(imageUrls.get(i), "");
        }

        // App info is added only when the ad has compliance data with a non-empty app version and
        // developer name; otherwise the template data is returned without it.
        if(ttFeedAd.getComplianceInfo() == null||TextUtils.isEmpty(ttFeedAd.getComplianceInfo().getAppVersion())
                   ||TextUtils.isEmpty(ttFeedAd.getComplianceInfo().getDeveloperName()) ){
            return templateData;
        }


        AppInfoData data = new AppInfoData(ttFeedAd.getComplianceInfo().getAppVersion(),ttFeedAd.getComplianceInfo().getDeveloperName() );
        templateData.setAppInfo(data);
        return templateData;
    }

    /**
     * Uses the full screen width in pixels and 60% of it as the height; for example, 1080 px wide
     * gives 1080x648.
     */
    private AdSize buildAdSize(Context context) {
        int width = ScreenUtils.getScreenWidth(context);
        int height = (int) (width * 0.6);
        AdSize size = new AdSize(width, height);
        return size;
    }


    /**
     * Bound to one request id, so show and click reports carry the id of the load that produced
     * the ad.
     */
    private class AdInteractionListener implements TTNativeAd.AdInteractionListener {

        private final String requestId;

        public AdInteractionListener(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            Logger.debug("TTBigBanner", "TTBannerAd onAdClicked");
        }

        /**
         * Creative clicks are forwarded with an empty logo-area string; plain ad clicks above are
         * only logged.
         */
        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            Logger.info("TTBigBanner", "TTBannerAd onAdCreativeClick ");
            if (callback.isDestroyed()) {
                return;
            }
            callback.onAdClick(posId, requestId, "");
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            Logger.info("TTBigBanner", "TTBannerAd onAdShow");
            if (callback.isDestroyed()) {
                return;
            }
            callback.onAdShow(posId, requestId);
        }
    }

    /**
     * Shallow copy of the SDK's permission map. A null map gives null, and null entries are
     * skipped.
     */
    private HashMap<String, String> copyMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        Set<Entry<String, String>> copySet = map.entrySet();
        Iterator<Entry<String, String>> it = copySet.iterator();
        if (it != null) {
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                if (entry != null) {
                    hashMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return hashMap;
    }


    /**
     * Carries the request id and load start time of one render, so success and failure report the
     * time elapsed since the load began. Only render results, close and compliance clicks act; the
     * other callbacks are empty.
     */
    private class TemplateRenderCallback implements TemplateView.TemplateRenderListener {

        private final String requestId;
        private final long startTime;

        public TemplateRenderCallback(String requestId, long startTime) {
            this.requestId = requestId;
            this.startTime = startTime;
        }


        @Override
        public void onRenderFailed(int errCode) {
            if (callback.isDestroyed()) {
                Logger.info("TTBigBanner", "tt banner onRenderFail is destroy");
                return;
            }
            // Only the failed pending template is destroyed; a template already on screen stays.
            pendingTemplate.destroy();
            callback.onError(posId, requestId, -1, -1, SystemClock.elapsedRealtime() - startTime, "tt code:" + errCode + " ,msg: render fail");
        }

        @Override
        public void onInteraction(int i, int[] coords) {

        }

        @Override
        public void onVideoStart(long l, long l2) {

        }

        @Override
        public void onViewWidthChanged(View view, int width, boolean isStart) {

        }

        @Override
        public void onClick(View view, int[] coords) {

        }

        @Override
        public void onButtonClick(View arg0, int[] coords, boolean isConnectNet) {
        }

        @Override
        public void onShowReport(Map<String, String> map) {

        }

        @Override
        public void onTouchDown(int[] coords) {

        }

        @Override
        public void onCreativeClick(View arg0, int[] coords) {
        }

        @Override
        public void onClickReport(Map<String, String> map) {

        }

        @Override
        public void onTouchUp(int[] coords) {

        }

        @Override
        public void onVideoPause(long l, long l2) {

        }

        @Override
        public void onTitleClick(View arg0, int[] coords) {

        }

        @Override
        public void onAction(int action) {

        }

        @Override
        public void onVideoResume(long l, long l2) {

        }

        @Override
        public void onIconClick(View arg0, int[] coords) {
        }

        @Override
        public void onVideoComplete(long l, long l2) {

        }

        @Override
        public void onImageClick(View arg0, int[] coords) {

        }

        @Override
        public void onVideoClick(View arg0, int[] coords) {


        }

        @Override
        public void onSkipClick(View arg0, int[] coords) {

        }

        @Override
        public void onRenderSuccess() {

            if (callback.isDestroyed()) {
                Logger.info("TTBigBanner", "tt banner is destroy");
                return;
            }

            // Destroys the template currently on screen before the new one takes its place in
            // container.
            if (showingTemplate != null) {
                showingTemplate.destroy();
            }

            showingTemplate = pendingTemplate;



            // Keeps container at a single child, the template now showing.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            container.addView(showingTemplate.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // Elapsed time runs from the load start in the banner adapter, not from the render
            // start.
            callback.onLoadSuccess(posId, requestId, SystemClock.elapsedRealtime() - startTime);
        }

        @Override
        public void onCloseClick(View arg0, int[] coords) {
            Logger.info("TTBigBanner", "tt banner onCloseClick ");
            if (callback.isDestroyed()) {
                return;
            }
            callback.onClose(posId, requestId);
        }

        @Override
        public void onPrivacyClick(View arg0, int[] coords) {
            // The privacy, permission and developer clicks pass the type codes 0, 1 and 2 to
            // reportCompliance unchanged.
            reportCompliance(0);

        }

        @Override
        public void onPermissionClick(View arg0, int[] coords) {
            reportCompliance(1);
        }

        @Override
        public void onDeveloperClick(View arg0, int[] coords) {
            reportCompliance(2);
        }
    }

    /**
     * Reports only when both parts exist: the reporter, from the privacy provider at construction,
     * and the compliance info, from the loaded ad.
     */
    private void reportCompliance(int type) {
        if (callback.isDestroyed()) {
            return;
        }
        ComplianceInfo complianceInfo = this.complianceInfo;
        ComplianceReporter complianceReporter = this.complianceReporter;
        if (complianceReporter != null && complianceInfo != null) {
            complianceReporter.report(context, type, complianceInfo, null);
        }
    }

    @Override
    public int getPrice() {
        return TtAdUtils.getPrice(ttFeedAd);
    }

    @Override
    public void notifyWin(int winPrice) {
        TtAdUtils.notifyWin(ttFeedAd);
    }

    @Override
    public void notifyLoss(int reason, String adnType, int priceFen) {
        // Only the reason is forwarded; TtAdUtils maps it to the SDK's loss code.
        TtAdUtils.notifyLoss(ttFeedAd,reason);
    }

    /**
     * Checks the loaded ad before any download. A null ad, an image mode other than large, group
     * or small, or an empty first image URL each end with error 10004.
     */
    public void renderAd(final String requestId, final long startTime) {
        TTFeedAd feedAd = ttFeedAd;
        if (feedAd == null) {
            callback.onError(posId, requestId, 10004, 10004, SystemClock.elapsedRealtime() - startTime, "tt banner load null");
            return;
        }
        int mode = feedAd.getImageMode();

        final List<String> imageUrls = new ArrayList<>();
        if (mode != TTAdConstant.IMAGE_MODE_LARGE_IMG && mode != TTAdConstant.IMAGE_MODE_GROUP_IMG && mode != TTAdConstant.IMAGE_MODE_SMALL_IMG) {
            callback.onError(posId, requestId, 10004, 10004, SystemClock.elapsedRealtime() - startTime, "tt BannerAd load null");
            return;
        }
        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
            for (TTImage ttImage : feedAd.getImageList()) {
                imageUrls.add(ttImage.getImageUrl());
            }
        }
        if (imageUrls.size() == 0 || TextUtils.isEmpty(imageUrls.get(0))) {
            callback.onError(posId, requestId, 10004, 10004, SystemClock.elapsedRealtime() - startTime, "tt code:10004 ,msg:render failed");
            return;
        }

        // Only non-empty URLs become download requests, so the request list can be shorter than
        // imageUrls.
        final List<ImageLoader.ImageRequest> requests = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            if (!TextUtils.isEmpty(imageUrls.get(i))) {
                requests.add(new ImageLoader.ImageRequest(imageUrls.get(i), ""));
            }
        }
        // The per-image callbacks do nothing; a failed download shows up in onComplete as an empty
        // file path.
        imageLoader.load(requests, new ImageLoader.ImageLoadListener() {

            @Override
            public void onComplete() {

                if (callback.isDestroyed()) {
                    return;
                }
                // Template creation and view work move to the main thread, and the destroyed check
                // is repeated there because destroy may have run in between.
                ThreadUtils.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callback.isDestroyed()) {
                            return;
                        }
                        List<String> filePathList = new ArrayList<>();
                        for (int i = 0; i < requests.size(); i++) {
                            String filePath = imageLoader.getFilePath(requests.get(i));
                            // One missing file aborts the whole render with error 10004, even if
                            // other images loaded.
                            if (TextUtils.isEmpty(filePath)) {
                                callback.onError(posId, requestId, 10004, 10004, SystemClock.elapsedRealtime() - startTime, "tt code:10004 ,msg:Render failed");
                                return;
                            } else {
                                filePathList.add(filePath);
                            }
                        }

                        TemplateFactory factory;
                        // Small mode uses the small-image template. Group mode uses the group
                        // template only with more than 2 files; for example, a group ad with 2
                        // images falls through to the large-image template, as large mode does.
                        if (mode == TTAdConstant.IMAGE_MODE_SMALL_IMG) {
                            factory = TemplateFactory.createSmallImage(context, buildAdSize(context), 2045, templateParams, false);
                        } else if (mode == TTAdConstant.IMAGE_MODE_GROUP_IMG && filePathList.size() > 2) {
                            factory = TemplateFactory.createGroupImage(context, buildAdSize(context), 2046, templateParams, false);
                        } else {
                            factory = TemplateFactory.createLargeImage(context, buildAdSize(context), 2044, templateParams, false);
                        }

                        pendingTemplate = factory;
                        // The listener is set before render, so a result reported during render is
                        // not missed.
                        pendingTemplate.setRenderListener(new TemplateRenderCallback(requestId, startTime));

                        pendingTemplate.render(buildTemplateData(filePathList));

                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(pendingTemplate.getView());
                        // Registers container as the interaction root, with the template view as
                        // both the click view and the creative view; events arrive in
                        // AdInteractionListener.
                        feedAd.registerViewForInteraction(container, clickViews, clickViews, new AdInteractionListener(requestId));
                    }
                });

            }

            @Override
            public void onSingleLoaded(String url) {
            }

            @Override
            public void onError(String url, int index) {

            }
        });

    }

    /**
     * Releases the compliance reporter and destroys the ad and both templates. Clearing ttFeedAd
     * makes later price, win and loss calls act on no ad.
     */
    @Override
    public void destroy() {
        if(complianceReporter != null){
            complianceReporter.release();
        }
        if(ttFeedAd != null) {
            ttFeedAd.destroy();
        }
        ttFeedAd=null;
        if(showingTemplate != null) {
            showingTemplate.destroy();
        }
        if(pendingTemplate != null) {
            pendingTemplate.destroy();
        }
    }

    /**
     * Empty: the template size always comes from the screen width in buildAdSize.
     */
    @Override
    public void setWidth(int os) {

    }

    @Override
    public void loadAd(final String requestId, final long startTime) {
        if (callback.isDestroyed()) {
            Logger.debug("TTBigBanner", "load but has destroy");
            return;
        }
        // Rechecks SDK readiness here and reports -20001, with stage code -1 and no elapsed time,
        // if it is not ready.
        if (!AdInitChecker.isSdkReady(adManager, AdKeyBuilder.buildThirdPartyParams(posId, codeId))) {
            callback.onError(posId, requestId, -20001, -1, 0, "tt error not init");
            return;
        }

        adParams.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                // The SDK code is reported as is, and ErrorCodeMapper supplies the stage code.
                callback.onError(posId, requestId, errorCode, ErrorCodeMapper.map(errorCode), SystemClock.elapsedRealtime() - startTime, msg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> feedAds) {

                Logger.debug("TTBigBanner", "TTBannerAd onFeedAdLoad");
                if (callback.isDestroyed()) {
                    Logger.info("TTBigBanner", "onAdLoaded tt banner destroy");
                    return;
                }
                // An empty or null list is reported as -20000.
                if (feedAds == null || feedAds.size() <= 0) {

                    callback.onError(posId, requestId, -20000,
                            ErrorCodeMapper.map(-20000), SystemClock.elapsedRealtime() - startTime, "tt error msg: null list");
                    return;
                }

                // Destroys the previous ad before replacing it, so only one SDK ad is held at a
                // time.
                if (ttFeedAd != null) {
                    ttFeedAd.destroy();
                }
                ttFeedAd = feedAds.get(0);
                if (ttFeedAd == null) {
                    callback.onError(posId, requestId, 10004, 10004, SystemClock.elapsedRealtime() - startTime, "tt banner load null");
                    return;
                }
                // This is the SDK's compliance type; it is turned into the app's own
                // ComplianceInfo, with a copy of the permission map.
                com.bytedance.sdk.openadsdk.ComplianceInfo ttComInfo = ttFeedAd.getComplianceInfo();
                if (ttComInfo != null) {
                    complianceInfo = new ComplianceInfo(ttComInfo.getPrivacyUrl(),
                            copyMap(ttComInfo.getPermissionsMap()), ttComInfo.getFunctionDescUrl());
                }

                // Rendering starts at once on the same callback; load success is reported only
                // after images download and the template renders.
                renderAd(requestId, startTime);
            }
        });

    }

    @Override
    public View getView() {
        return container;
    }
}

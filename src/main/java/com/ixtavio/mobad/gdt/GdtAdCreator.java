/*
 * Factory that builds GDT ads: banner, interstitial, native advance, native template, reward video
 * and splash. init stores the app id and name, pushes conversion and privacy settings, then
 * initializes and starts the SDK. The start result comes back through GdtStartListener, which
 * calls onSdkStarted and sets the initialized flag. Every create method that builds an ad checks
 * that flag first and returns null until the SDK has started, and again after release. Each ad
 * built gets its own reporter.fork() from the shared reporter.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdFactory;
import com.ixtavio.mobad.ad.InitCallback;
import com.ixtavio.mobad.ad.banner.AdBaseCallback;
import com.ixtavio.mobad.ad.banner.BannerAd;
import com.ixtavio.mobad.ad.banner.BannerParams;
import com.ixtavio.mobad.ad.interstitial.InterstitialAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialListener;
import com.ixtavio.mobad.ad.interstitial.InterstitialParams;
import com.ixtavio.mobad.ad.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialVideoListener;
import com.ixtavio.mobad.ad.nativead.NativeAd;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceAd;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceParams;
import com.ixtavio.mobad.ad.nativead.NativeParams;
import com.ixtavio.mobad.ad.nativead.NativeTemplateAd;
import com.ixtavio.mobad.ad.nativead.NativeTemplateListener;
import com.ixtavio.mobad.ad.nativead.TemplateSize;
import com.ixtavio.mobad.ad.reward.RewardVideoAd;
import com.ixtavio.mobad.ad.reward.RewardVideoListener;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.ad.splash.ActivitySplashAd;
import com.ixtavio.mobad.ad.splash.SplashAd;
import com.ixtavio.mobad.ad.splash.SplashListener;
import com.ixtavio.mobad.ad.splash.SplashParams;
import com.ixtavio.mobad.ad.privacy.PrivacyProvider;
import com.ixtavio.mobad.adapter.gdt.GdtReportUtils;
import com.ixtavio.mobad.adapter.gdt.GdtSdkInitializer;
import com.ixtavio.mobad.base.util.ProviderUtils;
import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.core.image.ImageLoader;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 腾讯Ad具体广告构造创建类
 */
public class GdtAdCreator extends AdFactory.Creator {
    private String appId;
    private String appName;
    /**
     * Set to true only by onSdkStarted and back to false only by release. Ad creation depends on
     * it.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private int timeout = 600000;
    /**
     * Passed to each GdtInterstitialAd this creator builds.
     */
    private int interstitialTimeout = 600000;
    /**
     * Passed to each GdtRewardVideoAd this creator builds.
     */
    private int rewardTimeout = 600000;
    private AdListener reporter;
    /**
     * Caches the first file-provider check, so later calls skip the manifest lookup.
     */
    private AdFactory.ProviderResult providerResult;
    private PrivacyProvider privacyProvider;
    private ImageLoader imageLoader;
    private TemplateParams templateParams;

    public GdtAdCreator(ImageLoader imageLoader, TemplateParams templateParams, PrivacyProvider privacyProvider, AdListener reporter) {
        this.reporter = reporter;
        this.imageLoader = imageLoader;
        this.templateParams = templateParams;
        this.privacyProvider = privacyProvider;
        // Stays "" until init runs. Ads cannot be built before then anyway, since initialized is
        // still false.
        this.appId = "";
    }

    /**
     * Sends one fixed conversion option, set to false, through GlobalSetting during init.
     */
    private static void setConvOptimizeInfo() {
        Map<String, Boolean> convMap = new HashMap<>();
        convMap.put("hieib", false);
        GlobalSetting.setConvOptimizeInfo(convMap);
    }

    @Override
    public BannerAd createBannerAd(
            Activity activity,
            String posId,
            String blockId,
            boolean closable,
            BannerParams params,
            AdBaseCallback adCallback) {
        Logger.info("GDTAdCreator", "createBannerAd:" + blockId);
        // Until the SDK start succeeds, callers get null, not an ad that cannot load.
        if (!initialized.get()) {
            Logger.info("GDTAdCreator", "createBannerAd but not init");
            return null;
        }
        if (activity != null) {
            // A banner needs an Activity. The shared image loader, template params and privacy
            // provider are passed to it, along with a reporter forked for this ad.
            return new GdtBannerAd(activity, posId, blockId, closable, params, privacyProvider, adCallback, imageLoader, templateParams, reporter.fork());
        } else {
            Logger.info("GDTAdCreator", "createBannerAd but context is null");
            return null;
        }
    }

    @Override
    public AdFactory.ProviderResult checkFileProvider(Context context) {
        // Once cached, the result comes back even for a different context. Only the first call's
        // package name is checked.
        if(providerResult != null) return providerResult;
        Uri contentUri = Uri.parse("content://" + context.getPackageName() + ".gdt.fileprovider");
        boolean result = ProviderUtils.hasProvider(context, contentUri);
        if(!result) {
            // The message names the authority suffix to declare in the manifest.
            providerResult = new AdFactory.ProviderResult(false, "has not config provider in manifest: .gdt.fileprovider");
        } else {
            providerResult = new AdFactory.ProviderResult(true, "");
        }
        return providerResult;
    }

    @Override
    public InterstitialAd createInterstitialAd(
            Activity activity,
            String posId,
            String blockId,
            InterstitialParams params,
            InterstitialListener adListener) {
        Logger.info("GDTAdCreator", "createInterstitialAd:" + blockId);
        if (!initialized.get()) {
            Logger.info("GDTAdCreator", "createInterstitialAd but not init");
            return null;
        }
        if (activity != null) {
            // Interstitials get the app id stored by init and interstitialTimeout.
            return new GdtInterstitialAd(activity, this.appId, posId, blockId, interstitialTimeout, adListener, reporter.fork(), params);
        } else {
            Logger.info("GDTAdCreator", "createInterstitialAd  but context is null");
            return null;
        }
    }

    @Override
    public InterstitialVideoAd createInterstitialVideoAd(
            Activity activity,
            String posId,
            String blockId,
            boolean closable,
            InterstitialVideoListener adListener) {
        // Always null: this creator builds no interstitial video ads.
        return null;
    }

    @Override
    public NativeAd createNativeAd(
            Context context,
            String posId,
            String blockId,
            NativeParams params) {
        // Always null: this creator builds no plain native ads.
        return null;
    }

    @Override
    public NativeAdvanceAd createNativeAdvanceAd(
            Context context,
            String posId,
            String blockId,
            int templateWidth,
            int templateHeight,
            NativeAdvanceParams params,
            PrivacyProvider privacyProvider) {
        Logger.info("GDTAdCreator", "createNativeAdvanceAd:" + blockId);
        if (!initialized.get()) {
            Logger.info("GDTAdCreator", "createNativeAdvanceAd but not init");
            return null;
        }
        if (context != null) {
            // The privacyProvider passed to this method goes to the ad, not the field given to the
            // constructor. appName comes from init.
            return new GdtNativeAdvanceAd(context
                    , this.appId
                    , posId
                    , blockId
                    , templateHeight
                    , templateWidth
                    , appName
                    , params
                    , privacyProvider
                    , reporter.fork());
        } else {
            Logger.info("GDTAdCreator", "createNativeAdvanceAd but context is null");
            return null;
        }
    }

    @Override
    public NativeTemplateAd createNativeTempletAd(
            final Context context,
            final TemplateSize size,
            String posId,
            String blockId,
            NativeTemplateListener adListener) {
        Logger.info("GDTAdCreator", "createNativeTempletAd:" + blockId);
        if (!initialized.get()) {
            Logger.info("GDTAdCreator", "createNativeTempletAd but not init");
            return null;
        }
        if (context != null) {
            // Only template ads receive the TemplateSize.
            return new GdtNativeTempletAd(context, size, this.appId, posId, blockId, adListener, reporter.fork());
        } else {
            Logger.info("GDTAdCreator", "createNativeTempletAd but context is null");
            return null;
        }
    }

    @Override
    public RewardVideoAd createRewardVideoAd(
            Context context,
            String posId,
            String blockId,
            boolean closable,
            RewardVideoListener adListener) {
        Logger.info("GDTAdCreator", "createRewardVideoAd:" + blockId);
        if (!initialized.get()) {
            Logger.info("GDTAdCreator", "createRewardVideoAd but not init");
            return null;
        }
        if (context != null) {
            // Reward videos get the stored app id and rewardTimeout.
            return new GdtRewardVideoAd(context, appId, posId, blockId, rewardTimeout, adListener, reporter.fork());
        } else {
            Logger.info("GDTAdCreator", "create reward video but context is null");
            return null;
        }
    }

    @Override
    public SplashAd createContextSplashAd(
            Context context,
            String posId,
            String blockId,
            SplashParams params,
            SplashListener adListener) {
        Logger.info("GDTAdCreator", "createSplashAd:" + blockId);
        if (!initialized.get()) {
            Logger.info("GDTAdCreator", "createSplashAd but not init");
            return null;
        }
        if (context != null) {
            // The context and activity variants build the same GdtSplashAd; the only difference is
            // which reference goes in as the context.
            return new GdtSplashAd(context, appId, posId, blockId, params, adListener, reporter.fork());
        } else {
            Logger.info("GDTAdCreator", "createSplashAd but context is null");
            return null;
        }
    }

    @Override
    public ActivitySplashAd createActivitySplashAd(
            Activity activity,
            String posId,
            String blockId,
            SplashParams params,
            SplashListener adListener) {
        Logger.info("GDTAdCreator", "createSplashAd:" + blockId);
        if (!initialized.get()) {
            Logger.info("GDTAdCreator", "createSplashAd but not init");
            return null;
        }
        if (activity != null) {
            // The Activity is passed where the context variant passes a plain Context.
            return new GdtSplashAd(activity, appId, posId, blockId, params, adListener, reporter.fork());
        } else {
            Logger.info("GDTAdCreator", "createSplashAd but context is null");
            return null;
        }
    }

    @Override
    public void init(Context context, String appId, String appName, String appKey, boolean debug, InitCallback initCallback) {
        // Stored first so that ads built after the start callback see this app's id and name.
        this.appId = appId;
        this.appName = appName;
        GdtReportUtils.setAppId(appId);
        setConvOptimizeInfo();
        // Privacy settings reach GlobalSetting before the SDK is initialized and started.
        CustomController.update(reporter);
        Map<String, String> extraParams = GdtReportUtils.buildReportParams("", "");
        GdtSdkInitializer.initSdk(context, appId, reporter, extraParams);
        // initialized stays false until GdtStartListener reports success. Ads requested in the
        // meantime get null.
        GdtSdkInitializer.startSdk(new GdtStartListener(this, initCallback), reporter, extraParams);
    }

    /**
     * SDK 启动成功(GdtStartListener 回调).
     */
    void onSdkStarted() {
        // Package-private and called only from GdtStartListener, just before the caller's
        // InitCallback.onSuccess.
        initialized.set(true);
    }

    @Override
    public void release() {
        // Clears the privacy snapshot, so a later init pushes the settings again even if they have
        // not changed.
        CustomController.reset();
        // Marks the creator not ready, so the create methods return null again.
        initialized.compareAndSet(true, false);
    }
}

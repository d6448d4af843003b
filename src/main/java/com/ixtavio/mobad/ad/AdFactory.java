/*
 * Defines what each ad platform supplies through a Creator. The Creator is first initialized with
 * the app's id, name and key, then asked for banner, interstitial, interstitial video, native,
 * native advance, native template, reward video or splash ads by placement ids. ProviderResult
 * carries the outcome of checking the platform's file provider, with a message. Per the class
 * comment, a create call returns null for a type the platform does not support, so callers check
 * each result.
 */
package com.ixtavio.mobad.ad;

import android.app.Activity;
import android.content.Context;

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
import com.ixtavio.mobad.ad.privacy.PrivacyProvider;
import com.ixtavio.mobad.ad.reward.RewardVideoAd;
import com.ixtavio.mobad.ad.reward.RewardVideoListener;
import com.ixtavio.mobad.ad.splash.ActivitySplashAd;
import com.ixtavio.mobad.ad.splash.SplashAd;
import com.ixtavio.mobad.ad.splash.SplashListener;
import com.ixtavio.mobad.ad.splash.SplashParams;

/**
 * 广告工厂: 每个广告平台一个 {@link Creator}.
 */
public class AdFactory {

    /**
     * 文件 Provider 检查结果.
     */
    public static class ProviderResult {
        /**
         * Whether the file provider check passed.
         */
        public final boolean ok;
        /**
         * Text that goes with the check's outcome.
         */
        public final String msg;

        public ProviderResult(boolean ok, String msg) {
            this.ok = ok;
            this.msg = msg;
        }
    }

    /**
     * 广告平台的广告创建者: 先 init, 再按类型创建广告; 不支持的类型返回 null.
     */
    public abstract static class Creator {

        /**
         * Runs before any create call, as the class comment orders. Its outcome arrives through
         * initCallback, not as a return value.
         */
        public abstract void init(Context context, String appId, String appName, String appKey, boolean debug, InitCallback initCallback);

        /**
         * Checks, for this context, the file provider that the platform relies on.
         */
        public abstract ProviderResult checkFileProvider(Context context);

        /**
         * Banner ads need an Activity, and adCallback hears their events.
         */
        public abstract BannerAd createBannerAd(Activity activity, String posId, String blockId, boolean closable,
                                                BannerParams params, AdBaseCallback adCallback);

        /**
         * Interstitials also take an Activity, while native and reward video ads need only a
         * Context.
         */
        public abstract InterstitialAd createInterstitialAd(Activity activity, String posId, String blockId,
                                                            InterstitialParams params, InterstitialListener adListener);

        public abstract InterstitialVideoAd createInterstitialVideoAd(Activity activity, String posId, String blockId,
                                                                      boolean closable, InterstitialVideoListener adListener);

        /**
         * This creator takes no listener, unlike most of the others.
         */
        public abstract NativeAd createNativeAd(Context context, String posId, String blockId, NativeParams params);

        /**
         * The template width and height set its size, and privacyProvider is passed on to the
         * platform.
         */
        public abstract NativeAdvanceAd createNativeAdvanceAd(Context context, String posId, String blockId, int templateWidth,
                                                              int templateHeight, NativeAdvanceParams params,
                                                              PrivacyProvider privacyProvider);

        /**
         * The name keeps the spelling Templet, and the size comes before the ids here, unlike in
         * the other creators.
         */
        public abstract NativeTemplateAd createNativeTempletAd(Context context, TemplateSize size, String posId, String blockId,
                                                               NativeTemplateListener adListener);

        /**
         * Reward video ads are built from a plain Context, with the listener passed in at
         * creation.
         */
        public abstract RewardVideoAd createRewardVideoAd(Context context, String posId, String blockId, boolean closable,
                                                          RewardVideoListener adListener);

        /**
         * There are two splash variants: this one built from any Context, the next tied to an
         * Activity. Both share SplashParams and SplashListener.
         */
        public abstract SplashAd createContextSplashAd(Context context, String posId, String blockId, SplashParams params,
                                                       SplashListener adListener);

        public abstract ActivitySplashAd createActivitySplashAd(Activity activity, String posId, String blockId,
                                                                SplashParams params, SplashListener adListener);

        /**
         * Ends this creator's use of the platform.
         */
        public abstract void release();
    }
}

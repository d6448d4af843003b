/*
 * Exercises GdtAdCreator end to end under Robolectric. Init must succeed before any create method
 * returns an ad, and release undoes that. Each ad type is then loaded, shown and clicked, while
 * Recorder proxies capture listener and reporter calls in order. Idling the main looper drives the
 * asynchronous callbacks. GlobalSetting and GdtReportUtils are static state that init writes, so
 * assertions on them read whatever the latest init or CustomController update left there.
 */
package com.ixtavio.mobad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavio.mobad.ad.AdFactory;
import com.ixtavio.mobad.ad.InitCallback;
import com.ixtavio.mobad.ad.banner.AdBaseCallback;
import com.ixtavio.mobad.ad.banner.BannerAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialListener;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceAd;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceListener;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceParams;
import com.ixtavio.mobad.ad.nativead.NativeTemplateAd;
import com.ixtavio.mobad.ad.nativead.NativeTemplateListener;
import com.ixtavio.mobad.ad.nativead.TemplateSize;
import com.ixtavio.mobad.ad.privacy.ComplianceReporter;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.ad.report.StatReporter;
import com.ixtavio.mobad.ad.reward.RewardVideoAd;
import com.ixtavio.mobad.ad.reward.RewardVideoListener;
import com.ixtavio.mobad.ad.splash.ActivitySplashAd;
import com.ixtavio.mobad.ad.splash.SplashAd;
import com.ixtavio.mobad.ad.splash.SplashListener;
import com.ixtavio.mobad.adapter.gdt.GdtReportUtils;
import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.core.image.ImageLoader;
import com.ixtavio.mobad.testing.Recorder;
import com.ixtavio.mobad.testing.Views;
import com.qq.e.comm.managers.setting.GlobalSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtAdCreatorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * init records InitCallback calls, listener records the ad callbacks under test, and reporter
     * records the AdListener report calls; each test gets fresh instances.
     */
    private final Recorder init = new Recorder();
    private final Recorder listener = new Recorder();
    private final Recorder reporter = new Recorder();

    /**
     * Builds a creator with a fresh image loader, template params and compliance factory, so only
     * the report listener varies between tests.
     */
    private GdtAdCreator creator(AdListener report) {
        return new GdtAdCreator(new ImageLoader(app), new TemplateParams(), ComplianceReporter::new, report);
    }

    private GdtAdCreator started() {
        // Answering fork with the same proxy makes any forked report listener record into reporter
        // too, so per-ad reports land in one place.
        reporter.answers.put("fork", reporter.as(AdListener.class));
        GdtAdCreator creator = creator(reporter.as(AdListener.class));
        creator.init(app, "gdt-app", "App", "key", false, init.as(InitCallback.class));
        return creator;
    }

    /**
     * Runs pending main-looper tasks, which is where the ads here deliver their load, show and
     * reward callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Flattens a recorder's calls into method names in call order, for comparing whole event
     * sequences.
     */
    private static List<String> names(Recorder recorder) {
        List<String> names = new ArrayList<>();
        for (Recorder.Call call : recorder.calls) {
            names.add(call.name);
        }
        return names;
    }

    @Test
    public void initStartsTheSdkAndOnlyThenTheCreatorMakesAds() {
        GdtAdCreator creator = creator(new StatReporter(app));
        // Before init the creator hands out no ads.
        assertNull(creator.createInterstitialAd(activity, "pos", "gdt-i", null, listener.as(InterstitialListener.class)));
        // An empty app id makes init fail through onFailed and leaves the creator still returning
        // null.
        creator.init(app, "", "App", "key", false, init.as(InitCallback.class));
        assertEquals(1, init.named("onFailed").size());
        assertNull(creator.createRewardVideoAd(app, "pos", "gdt-r", false, listener.as(RewardVideoListener.class)));

        creator.init(app, "gdt-app", "App", "key", false, init.as(InitCallback.class));
        assertEquals(1, init.named("onSuccess").size());
        // A successful init writes the hieib conversion-optimize flag as false into GlobalSetting
        // and passes the app id on to GdtReportUtils.
        assertEquals(Boolean.FALSE, GlobalSetting.getConvOptimizeInfo().get("hieib"));
        assertEquals("gdt-app", GdtReportUtils.buildReportParams("pos", "gdt-i").get("third_appId"));
        assertNotNull(creator.createInterstitialAd(activity, "pos", "gdt-i", null, listener.as(InterstitialListener.class)));
        // Even after init, createNativeAd yields null.
        assertNull(creator.createNativeAd(app, "pos", "gdt-n", null));

        // After release, creation returns null again.
        creator.release();
        assertNull(creator.createInterstitialAd(activity, "pos", "gdt-i", null, listener.as(InterstitialListener.class)));
    }

    @Test
    public void checkFileProviderAnswersWhetherTheProviderIsDeclared() {
        // Without a declared provider the result is not ok, and its message names the expected
        // authority: the package name plus .gdt.fileprovider.
        AdFactory.ProviderResult missing = creator(new StatReporter(app)).checkFileProvider(app);
        assertFalse(missing.ok);
        assertTrue(missing.msg.contains(".gdt.fileprovider"));

        ProviderInfo provider = new ProviderInfo();
        provider.authority = app.getPackageName() + ".gdt.fileprovider";
        provider.packageName = app.getPackageName();
        provider.name = "com.example.FileProvider";
        // Registering that authority with the shadow package manager is enough for the check to
        // pass.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        assertTrue(creator(new StatReporter(app)).checkFileProvider(app).ok);
    }

    @Test
    public void privacySwitchesReachGlobalSettingOnlyWhenTheyChange() {
        // CustomController remembers the last privacy state it pushed; reset clears that so this
        // test starts from a known state.
        CustomController.reset();
        StatReporter stat = new StatReporter(app);
        stat.putConfig("privacy_android_id", "true");
        stat.putConfig("privacy_app_list", "true");
        stat.putConfig("privacy_lat", "39.9");
        stat.putConfig("privacy_lng", "116.4");
        // Init applies the privacy config: android_id is allowed, mac_address is refused while
        // privacy_wifi is unset, the latitude is copied into extra user data, and app install
        // collection is enabled.
        creator(stat).init(app, "gdt-app", "App", "key", false, init.as(InitCallback.class));
        assertEquals(Boolean.TRUE, GlobalSetting.getAgreeReadPrivacyInfo().get("android_id"));
        assertEquals(Boolean.FALSE, GlobalSetting.getAgreeReadPrivacyInfo().get("mac_address"));
        assertEquals("39.9", GlobalSetting.getExtraUserData().get("lat"));
        assertTrue(GlobalSetting.isEnableCollectAppInstallStatus());

        // With an unchanged config, update pushes nothing, so the manual override survives.
        GlobalSetting.setEnableCollectAppInstallStatus(false);
        CustomController.update(stat);
        assertFalse(GlobalSetting.isEnableCollectAppInstallStatus());
        // Changing one key makes update push the whole set again, which restores install
        // collection and now allows mac_address.
        stat.putConfig("privacy_wifi", "true");
        CustomController.update(stat);
        assertTrue(GlobalSetting.isEnableCollectAppInstallStatus());
        assertEquals(Boolean.TRUE, GlobalSetting.getAgreeReadPrivacyInfo().get("mac_address"));

        GlobalSetting.setEnableCollectAppInstallStatus(false);
        // After reset there is no remembered state, so the same config counts as a change and is
        // pushed again.
        CustomController.reset();
        CustomController.update(stat);
        assertTrue(GlobalSetting.isEnableCollectAppInstallStatus());
    }

    @Test
    public void bannerInterstitialAndRewardVideoComeFromTheCreator() {
        GdtAdCreator creator = started();
        BannerAd banner = creator.createBannerAd(activity, "pos-b", "gdt-b", true, null, listener.as(AdBaseCallback.class));
        InterstitialAd interstitial = creator.createInterstitialAd(activity, "pos-i", "gdt-i", null, listener.as(InterstitialListener.class));
        // Banner and interstitial share one listener, so two onLoaded calls are expected after
        // idling.
        banner.load("req-1");
        interstitial.load("req-2");
        idle();
        assertEquals(2, listener.named("onLoaded").size());

        Recorder events = new Recorder();
        RewardVideoAd reward = creator.createRewardVideoAd(app, "pos-r", "gdt-r", false, events.as(RewardVideoListener.class));
        assertTrue(reward.load("req-3"));
        idle();
        assertTrue(reward.isReady());
        // show accepts a null activity here. The rewarded video then plays through and emits the
        // whole event sequence within one idle.
        assertTrue(reward.show(null));
        idle();
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick", "onVideoComplete", "onReward", "onClose"), names(events));
        // The reporter's onReward carries the request id as its second argument. The third
        // reportRequest, made by the reward ad after the banner and interstitial, carries 4 as its
        // third argument.
        assertEquals("req-3", reporter.named("onReward").get(0).args[1]);
        assertEquals(4, reporter.named("reportRequest").get(2).args[2]);
        // A reward ad that has already been shown refuses a second show.
        assertFalse(reward.show(activity));

        // An empty block id means no fill, which reaches the listener as 11003.
        RewardVideoAd noAd = creator.createRewardVideoAd(app, "pos-r", "", false, events.as(RewardVideoListener.class));
        noAd.load("req-4");
        idle();
        assertEquals(11003, events.named("onLoadFailed").get(0).args[0]);
    }

    @Test
    public void splashShowsInTheActivityAndEndsWithClose() {
        GdtAdCreator creator = started();
        ActivitySplashAd splash = creator.createActivitySplashAd(activity, "pos-s", "gdt-s", null, listener.as(SplashListener.class));
        assertTrue(splash.load("req-5"));
        idle();
        // show attaches the splash to the activity's content view, where its text views can be
        // found and clicked.
        assertTrue(splash.show(activity));
        View content = activity.findViewById(android.R.id.content);
        Views.withText(content, "splash gdt-s").performClick();
        // Clicking the skip label, which shows 3, ends the splash with onClose; the reporter also
        // records onClose once.
        Views.withText(content, "skip 3").performClick();
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick", "onClose"), names(listener));
        assertEquals(1, reporter.named("onClose").size());

        SplashAd noAd = creator.createContextSplashAd(app, "pos-s", "", null, listener.as(SplashListener.class));
        noAd.load("req-6");
        idle();
        assertEquals(11003, listener.named("onLoadFailed").get(0).args[0]);
        // A splash that failed to load refuses to show.
        assertFalse(noAd.show((ViewGroup) content));
    }

    @Test
    public void nativeTemplateHandsItsViewToTheApp() {
        GdtAdCreator creator = started();
        // The template is 360 wide with a height of -2. The loaded template view is passed to
        // onAdLoaded for the app to place.
        NativeTemplateAd ad = creator.createNativeTempletAd(app, new TemplateSize(360, -2), "pos-t", "gdt-t", listener.as(NativeTemplateListener.class));
        ad.load("req-7");
        idle();
        View view = (View) listener.named("onAdLoaded").get(0).args[0];
        // Attaching the view and idling yields onAdShow.
        activity.setContentView(view);
        idle();
        Views.withText(view, "express gdt-t").performClick();
        // The close mark ends the ad with onAdClose and detaches the view from its parent.
        Views.withText(view, "×").performClick();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdClose"), names(listener));
        assertNull(view.getParent());

        // A template width of zero makes the load fail with -1.
        creator.createNativeTempletAd(app, new TemplateSize(0, -2), "pos-t", "gdt-t", listener.as(NativeTemplateListener.class)).load("req-8");
        idle();
        assertEquals(-1, listener.named("onAdFailed").get(0).args[0]);
    }

    @Test
    public void nativeAdvanceGivesMaterialBindsViewsAndOpensCompliance() {
        GdtAdCreator creator = started();
        NativeAdvanceParams params = new NativeAdvanceParams();
        params.listener = listener.as(NativeAdvanceListener.class);
        NativeAdvanceAd ad = creator.createNativeAdvanceAd(app, "pos-n", "gdt-n", 300, 200, params, ComplianceReporter::new);
        ad.load("req-9");
        idle();
        // Loaded material is exposed through getters: the title and a single image URL.
        assertEquals("Title gdt-n#0", ad.getTitle());
        assertEquals(1, ad.getImageUrls().size());
        TextView title = new TextView(app);
        ad.getAdContainer().addView(title);
        // The title view is added to the ad container before binding. After binding and idling the
        // ad reports its show, and a click on a bound view reports onAdClick.
        ad.bindViews(Collections.<View>singletonList(title));
        idle();
        title.performClick();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick"), names(listener));
        // openCompliance(1) starts an activity for the permissions page of the block id.
        assertTrue(ad.openCompliance(1));
        assertEquals("https://standin.invalid/permissions/gdt-n", shadowOf(app).getNextStartedActivity().getDataString());

        // When the reporter returns a bid threshold of 100, the same load fails with -1.
        reporter.answers.put("getBidThreshold", 100L);
        creator.createNativeAdvanceAd(app, "pos-n", "gdt-n", 300, 200, params, ComplianceReporter::new).load("req-10");
        idle();
        assertEquals(-1, listener.named("onAdFailed").get(0).args[0]);
        // After destroy, compliance links no longer open.
        ad.destroy();
        assertFalse(ad.openCompliance(0));
    }
}

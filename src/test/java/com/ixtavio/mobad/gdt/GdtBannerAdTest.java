/*
 * Drives GdtBannerAd through its default and card variants, with the ad view placed in a live
 * activity so that attaching and idling the main looper produce show events. The winning price and
 * the card layout pattern come from two system properties, which an @After hook clears. The bid
 * threshold and the VIP flag come from answers configured on the reporter Recorder. Failures are
 * checked on both channels: the reporter's raw error code and the code given to the listener.
 */
package com.ixtavio.mobad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavio.mobad.ad.banner.AdBaseCallback;
import com.ixtavio.mobad.ad.banner.BannerParams;
import com.ixtavio.mobad.ad.privacy.ComplianceReporter;
import com.ixtavio.mobad.ad.privacy.PrivacyProvider;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.core.TemplateParams;
import com.ixtavio.mobad.core.image.ImageLoader;
import com.ixtavio.mobad.testing.Recorder;
import com.ixtavio.mobad.testing.Views;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GdtBannerAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder reporter = new Recorder();
    private final Recorder listener = new Recorder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ComplianceReporter compliance = new ComplianceReporter();
    /**
     * Every ad built here shares one compliance reporter through this provider.
     */
    private final PrivacyProvider privacy = () -> compliance;

    /**
     * Clears both system properties so one test's price or pattern cannot leak into the next.
     */
    @After
    public void clearSettings() {
        System.clearProperty("standin.gdt.ecpm");
        System.clearProperty("standin.gdt.pattern");
    }

    private GdtBannerAd create(String blockId, BannerParams params) {
        GdtBannerAd ad = new GdtBannerAd(activity, "pos-2", blockId, true, params, privacy,
                listener.as(AdBaseCallback.class), new ImageLoader(app), new TemplateParams(), reporter.as(AdListener.class));
        // The ad view becomes the activity's content, so it is attached before load.
        activity.setContentView(ad.getView());
        return ad;
    }

    /**
     * Non-null params of 410 by 140, used by the card tests; the default-banner tests pass null
     * instead.
     */
    private static BannerParams card() {
        BannerParams params = new BannerParams();
        params.width = 410;
        params.height = 140;
        return params;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void defaultBannerLoadsExposesClicksWinsAndCloses() {
        System.setProperty("standin.gdt.ecpm", "60");
        reporter.answers.put("getBidThreshold", 50L);
        GdtBannerAd ad = create("gdt-banner", null);
        assertTrue(ad.load("req-1"));
        // The banner's reportRequest carries 2 as its third argument.
        assertEquals(2, reporter.named("reportRequest").get(0).args[2]);
        idle();
        // With an ecpm of 60 against a threshold of 50, the success report tags
        // isBiddingSucWithThreshold as Y50, and getPrice returns 60.
        assertEquals("Y50", ((Map<String, String>) reporter.named("onLoadSuccess").get(0).args[4]).get("isBiddingSucWithThreshold"));
        assertEquals(60, ad.getPrice());
        // The SDK banner view is the first child of the ad's container.
        UnifiedBannerView banner = (UnifiedBannerView) ((ViewGroup) ad.getView()).getChildAt(0);
        idle();
        assertEquals(1, reporter.named("onShow").size());

        Views.withText(banner, "banner gdt-banner").performClick();
        assertEquals(6, reporter.named("onClick").get(0).args.length);
        // The click report has six arguments. notifyWin passes the price through, while notifyLoss
        // reaches the SDK view as loss:0:2:, carrying the 2 but neither the winner's name nor its
        // price of 80.
        ad.notifyWin(60);
        assertEquals("win:60", banner.getLastNotification());
        ad.notifyLoss(2, "other", 80);
        assertEquals("loss:0:2:", banner.getLastNotification());
        // Closing reports onClose and empties the container.
        Views.withText(banner, "×").performClick();
        assertEquals(1, reporter.named("onClose").size());
        assertEquals(0, ((ViewGroup) ad.getView()).getChildCount());
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick", "onClose"), names(listener));

        ad.destroy();
        // After destroy, the ad's state is 5.
        assertEquals(5, ad.getState());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void noAdThresholdAndVipFailTheDefaultBanner() {
        // With no fill, the reporter sees the SDK's 11003 while the listener gets 5013.
        GdtBannerAd noAd = create("", null);
        noAd.load("req-2");
        idle();
        assertEquals(11003, reporter.named("onLoadError").get(0).args[2]);
        assertEquals(5013, listener.named("onLoadFailed").get(0).args[0]);

        // An ecpm of 10 under a threshold of 50 is tagged N50, and the listener gets -1.
        System.setProperty("standin.gdt.ecpm", "10");
        reporter.answers.put("getBidThreshold", 50L);
        create("gdt-banner", null).load("req-3");
        idle();
        assertEquals("N50", ((Map<String, String>) reporter.named("onLoadSuccess").get(0).args[4]).get("isBiddingSucWithThreshold"));

        // With VIP enabled, the load reports event_vip_exercise and also fails the listener with
        // -1.
        reporter.answers.put("isVipEnabled", true);
        create("gdt-banner", null).load("req-4");
        idle();
        assertEquals("event_vip_exercise", reporter.named("reportMap").get(0).args[0]);
        assertEquals(Arrays.asList(5013, -1, -1), codes(listener));
    }

    @Test
    public void cardBannerRendersTheTemplateOpensComplianceLinksAndDismisses() throws Exception {
        // Pattern 3 yields a card whose template, tagged 2046, finishes loading off the main
        // thread, hence the await.
        System.setProperty("standin.gdt.pattern", "3");
        GdtBannerAd ad = create("gdt-card", card());
        ad.load("req-5");
        Views.await(() -> !listener.named("onLoaded").isEmpty());
        View template = ((ViewGroup) ((ViewGroup) ad.getView()).getChildAt(0)).getChildAt(0);
        assertEquals(2046, template.getTag());
        assertNotNull(Views.withText(template, "Title gdt-card#0"));
        idle();
        assertEquals(1, reporter.named("onShow").size());

        // The privacy and function-description labels each open an ACTION_VIEW intent for the
        // block's own page.
        Views.withText(template, "隐私").performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://standin.invalid/privacy/gdt-card", opened.getDataString());
        Views.withText(template, "功能介绍").performClick();
        assertEquals("https://standin.invalid/description/gdt-card", shadowOf(app).getNextStartedActivity().getDataString());

        template.performClick();
        assertEquals(1, reporter.named("onClick").size());
        ((View) Views.withText(template, "×").getParent()).performClick();
        Views.withText(template, "×").performClick();
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick", "onClose"), names(listener));
    }

    @Test
    public void cardBannerFailsOnAnUnknownPatternOrAMissingImage() throws Exception {
        // Pattern 2 is rejected with 10004.
        System.setProperty("standin.gdt.pattern", "2");
        create("gdt-card", card()).load("req-6");
        idle();
        assertEquals(10004, listener.named("onLoadFailed").get(0).args[0]);

        System.setProperty("standin.gdt.pattern", "4");
        // A plain file occupies the mobad_images path under the cache directory, so the pattern 4
        // load, which needs an image, also fails with 10004.
        File images = new File(app.getCacheDir(), "mobad_images");
        images.getParentFile().mkdirs();
        assertTrue(images.createNewFile());
        create("gdt-card", card()).load("req-7");
        Views.await(() -> listener.named("onLoadFailed").size() == 2);
        assertEquals(Arrays.asList(10004, 10004), codes(listener));
        // Remove the file so later tests can use the image cache.
        images.delete();
    }

    /**
     * Method names of every recorded call, in call order.
     */
    private static java.util.List<String> names(Recorder recorder) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Recorder.Call call : recorder.calls) {
            names.add(call.name);
        }
        return names;
    }

    /**
     * The first argument, the error code, of each onLoadFailed call, in call order.
     */
    private static java.util.List<Object> codes(Recorder recorder) {
        java.util.List<Object> codes = new java.util.ArrayList<>();
        for (Recorder.Call call : recorder.named("onLoadFailed")) {
            codes.add(call.args[0]);
        }
        return codes;
    }
}

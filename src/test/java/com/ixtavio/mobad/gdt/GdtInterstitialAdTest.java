/*
 * Drives GdtInterstitialAd through load, the bid-threshold check, show, win and loss notices and
 * destroy under Robolectric. One Recorder captures the reporting AdListener and another captures
 * the app's InterstitialListener, so each test can assert what both sides heard and with which
 * arguments. The price the SDK offers is set through a system property before create. Loads finish
 * only after idle() drains the main looper. The notices sent to the SDK are read back through the
 * wrapper by reflection.
 */
package com.ixtavio.mobad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixtavio.mobad.ad.interstitial.InterstitialListener;
import com.ixtavio.mobad.ad.interstitial.InterstitialParams;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.testing.Recorder;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GdtInterstitialAdTest {
    /**
     * Answers getBidThreshold and isVipEnabled from its answers map, and records every report the
     * ad makes.
     */
    private final Recorder reporter = new Recorder();
    private final Recorder listener = new Recorder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void clearPrice() {
        // System properties are JVM-wide, so a price set in one test would otherwise reach the
        // next test's ads.
        System.clearProperty("standin.gdt.ecpm");
    }

    /**
     * Every ad shares the same activity, listener and reporter, so counts taken with named()
     * accumulate across the ads one test creates.
     */
    private GdtInterstitialAd create(String placementId, boolean bidding) {
        InterstitialParams params = new InterstitialParams();
        params.bidding = bidding;
        return new GdtInterstitialAd(activity, "app", "pos-1", placementId, 60000,
                listener.as(InterstitialListener.class), reporter.as(AdListener.class), params);
    }

    private static void idle() {
        // load only queues its result on the main looper; until this drains it, the ready state
        // and the callbacks are not there yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the private gdtInterstitial field, then the last notice its underlying ad received,
     * e.g. "win:120" after notifyWin(120).
     */
    private static String unified(GdtInterstitialAd ad) throws Exception {
        java.lang.reflect.Field field = GdtInterstitialAd.class.getDeclaredField("gdtInterstitial");
        field.setAccessible(true);
        return ((com.ixtavio.mobad.adapter.gdt.InterstitialAdWrapper) field.get(ad)).getAd().getLastNotification();
    }

    private java.util.List<String> names(Recorder recorder) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Recorder.Call call : recorder.calls) {
            names.add(call.name);
        }
        return names;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadsPassesThresholdShowsOnMainThreadAndReportsWin() throws Exception {
        System.setProperty("standin.gdt.ecpm", "120");
        reporter.answers.put("getBidThreshold", 100L);
        GdtInterstitialAd ad = create("gdt-7", false);

        // Before any load, show answers false.
        assertFalse(ad.show(activity));
        assertTrue(ad.load("req-1"));
        idle();
        assertTrue(ad.isReady());
        assertEquals(120, ad.getPrice());
        Recorder.Call loaded = reporter.named("onLoadSuccess").get(0);
        // A price of 120 against a threshold of 100 passes, so the flag is Y followed by the
        // threshold.
        assertEquals("Y100", ((Map<String, String>) loaded.args[4]).get("isBiddingSucWithThreshold"));
        assertEquals(120, loaded.args[3]);
        assertEquals(3, reporter.named("reportRequest").get(0).args[2]);

        // onShow reports this bid price as its fourth argument (2 below), not the loaded 120.
        ad.setBidPrice(2);
        assertTrue(ad.show(activity));
        // The test neither clicks nor closes and no idle() follows show, yet all four listener
        // callbacks have already arrived when show returns.
        assertEquals(Arrays.asList("onLoaded", "onShow", "onClick", "onClose"), names(listener));
        assertEquals("event_ad_show", reporter.named("reportMap").get(0).args[0]);
        assertEquals(2, reporter.named("onShow").get(0).args[3]);
        assertEquals(true, reporter.named("onClick").get(0).args[3]);
        assertEquals(1, reporter.named("onClose").size());

        ad.notifyWin(120);
        assertEquals("win:120", unified(ad));
        ad.destroy();
        // destroy resets the price to 0.
        assertEquals(0, ad.getPrice());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thresholdAndVipTurnARenderedAdIntoALoadFailure() throws Exception {
        System.setProperty("standin.gdt.ecpm", "30");
        reporter.answers.put("getBidThreshold", 100L);
        GdtInterstitialAd cheap = create("gdt-7", true);
        cheap.load("req-2");
        idle();
        // A price of 30 is below the threshold of 100. The report side still gets onLoadSuccess,
        // flagged N100, while the app listener gets onLoadFailed with -1 and the ad is not ready.
        assertEquals("N100", ((Map<String, String>) reporter.named("onLoadSuccess").get(0).args[4]).get("isBiddingSucWithThreshold"));
        assertEquals(-1, listener.named("onLoadFailed").get(0).args[0]);
        assertFalse(cheap.isReady());
        cheap.notifyLoss(1, "other", 200);
        assertEquals("loss:0:1:", unified(cheap));

        // From here on, isVipEnabled answers true for every later call on this reporter.
        reporter.answers.put("isVipEnabled", true);
        GdtInterstitialAd vip = create("gdt-7", false);
        vip.load("req-3");
        idle();
        Recorder.Call event = reporter.named("reportMap").get(0);
        assertEquals("event_vip_exercise", event.args[0]);
        assertEquals("gdt", ((Map<String, String>) event.args[1]).get("adSource"));
        // The count of 2 includes the earlier threshold failure. onLoadSuccess staying at 1 shows
        // the VIP ad's load never reported success.
        assertEquals(2, listener.named("onLoadFailed").size());
        assertEquals(1, reporter.named("onLoadSuccess").size());
    }

    @Test
    public void noAdAndRenderFailureAreMappedLoadFailures() {
        // An empty placement id gets no ad: the reporter sees code 5013 and the listener sees
        // 11003.
        GdtInterstitialAd noAd = create("", false);
        noAd.load("req-4");
        idle();
        assertEquals(5013, reporter.named("onLoadError").get(0).args[2]);
        assertEquals(11003, listener.named("onLoadFailed").get(0).args[0]);

        // With the activity finished, the next load fails with -1 on both sides, and show then
        // answers false.
        activity.finish();
        GdtInterstitialAd unrendered = create("gdt-7", false);
        unrendered.load("req-5");
        idle();
        assertEquals(-1, reporter.named("onLoadError").get(1).args[2]);
        assertEquals(-1, listener.named("onLoadFailed").get(1).args[0]);
        assertFalse(unrendered.show(activity));
    }
}

/*
 * Tests TtRewardVideoAd from load to close: price against threshold, showing on a given activity
 * or, with no activity, through a TransActivity it starts, reward delivery, and the failures for a
 * low price, no ad and an SDK that is not ready. The app side is an AbstractAdListener subclass
 * that records short event strings in order, while a Recorder captures reports. create re-inits
 * the SDK on each call, with an empty app id when sdkReady is false, so each test can choose which
 * path a load takes.
 */
package com.ixtavio.mobad.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixtavio.cmn.an.transactivity.TransActivity;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.base.AbstractAdListener;
import com.ixtavio.mobad.testing.Recorder;
import com.ixtavio.mobad.toutiao.sdk.AdInitChecker;
import com.ixtavio.mobad.toutiao.sdk.AdKeyBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TtRewardVideoAdTest {
    private final Recorder reporter = new Recorder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every ad a test creates, so heard accumulates across all of them.
     */
    private final Events events = new Events();

    /** A reward listener as an app writes it, on the SDK's abstract listener. */
    static class Events extends AbstractAdListener {
        final List<String> heard = new ArrayList<>();

        @Override public void onLoaded() { heard.add("loaded"); }
        @Override public void onLoadFailed(int code, String msg) { heard.add("failed:" + code); }
        @Override public void onShow() { heard.add("show"); }
        @Override public void onClick() { heard.add("click"); }
        @Override public void onReward(Object... args) { heard.add("reward"); }
        @Override public void onClose() { heard.add("close"); }
        @Override public void onVideoComplete() { heard.add("complete"); }
        @Override public void onPlayError(String msg) { heard.add("error"); }
        /**
         * State changes are not recorded, so they never appear in heard.
         */
        @Override public void onStateChanged(boolean isActive) { }
    }

    @After
    public void clearPrice() {
        System.clearProperty("standin.tt.price");
    }

    private TtRewardVideoAd create(Context context, String codeId, boolean sdkReady) {
        // An empty app id leaves the SDK not ready for the ad created next.
        TTAdSdk.init(app, new TTAdConfig.Builder().appId(sdkReady ? "tt-app" : "").build());
        AdInitChecker.startSdk(new TTAdSdk.Callback() {
            @Override public void success() { }
            @Override public void fail(int code, String msg) { }
        }, reporter.as(AdListener.class), null);
        AdListener report = reporter.as(AdListener.class);
        return new TtRewardVideoAd(context, "slot-1", codeId, true, 60000,
                AdInitChecker.getAdManagerWrapper().createAdNative(app, report, AdKeyBuilder.buildThirdPartyParams("slot-1", codeId)),
                events, report);
    }

    /**
     * Reads two private fields by reflection to reach the RewardAdInteractionListener that the SDK
     * object holds, so a test can call it directly.
     */
    private static TTRewardVideoAd.RewardAdInteractionListener rewardListener(TtRewardVideoAd ad) throws Exception {
        java.lang.reflect.Field held = TtRewardVideoAd.class.getDeclaredField("ad");
        held.setAccessible(true);
        java.lang.reflect.Field listener = TTRewardVideoAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (TTRewardVideoAd.RewardAdInteractionListener) listener.get(held.get(ad));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadsAndShowsOnTheGivenActivity() throws Exception {
        System.setProperty("standin.tt.price", "80");
        reporter.answers.put("getBidThreshold", 50L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtRewardVideoAd ad = create(activity, "code-9", true);

        // Before load, show answers false.
        assertFalse(ad.show(activity));
        ad.load("bid-1");
        idle();
        assertTrue(ad.isReady());
        // Calling onRewardArrived directly with false as its first argument produces no onReward
        // report.
        rewardListener(ad).onRewardArrived(false, 0, new Bundle());
        assertTrue(reporter.named("onReward").isEmpty());
        assertEquals(80, ad.getPrice());
        // A price of 80 over a threshold of 50 gives Y50.
        assertEquals("Y50", ((Map<String, String>) reporter.named("onLoadSuccess").get(0).args[4]).get("isBiddingSucWithThreshold"));

        // onShow reports this bid price, 3, as its fourth argument.
        ad.setBidPrice(3);
        assertTrue(ad.show(activity));
        idle();
        // The test never clicks, yet click, complete and reward appear: show drives the whole
        // sequence, and one drain delivers it.
        assertEquals(Arrays.asList("loaded", "show", "click", "complete", "reward", "close"), events.heard);
        assertEquals(3, reporter.named("onShow").get(0).args[3]);
        assertEquals("download", reporter.named("onClick").get(0).args[2]);
        // The reward report carries the load's id "bid-1".
        assertEquals("bid-1", reporter.named("onReward").get(0).args[1]);
        assertEquals(1, reporter.named("onClose").size());
        assertEquals("event_ad_show", reporter.named("reportMap").get(0).args[0]);
        // After one show, the ad is no longer ready.
        assertFalse(ad.isReady());

        ad.notifyLoss(1, "other", 100);
        ad.destroy();
    }

    @Test
    public void withoutAnActivityShowsFromTheTransparentActivity() {
        // The application context is not an activity, so show(null) starts TransActivity instead.
        TtRewardVideoAd ad = create(app, "code-9", true);
        ad.load("bid-2");
        idle();
        assertTrue(ad.show(null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TransActivity.class.getName(), started.getComponent().getClassName());

        // Creating TransActivity with the started intent plays the ad, and the events list is full
        // after one drain.
        ActivityController<TransActivity> controller = Robolectric.buildActivity(TransActivity.class, started).setup();
        idle();
        assertEquals(Arrays.asList("loaded", "show", "click", "complete", "reward", "close"), events.heard);
        // Leaving the activity finishes it.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());

        Intent again = new Intent(app, TransActivity.class);
        // A TransActivity started with a bare intent that carries no extras finishes at once.
        assertTrue(Robolectric.buildActivity(TransActivity.class, again).setup().get().isFinishing());
        ad.destroy();
    }

    @Test
    public void priceBelowFloorNoAdAndSdkNotReadyFailTheLoad() {
        System.setProperty("standin.tt.price", "10");
        reporter.answers.put("getBidThreshold", 50L);
        // A price of 10 is under the threshold of 50: onLoadSuccess is still reported with 10, yet
        // events gets failed:-1.
        TtRewardVideoAd cheap = create(app, "code-9", true);
        cheap.load("bid-3");
        idle();
        assertEquals(10, reporter.named("onLoadSuccess").get(0).args[3]);

        // An empty code id gives 20001 to the reporter and failed:11003 to events.
        TtRewardVideoAd noAd = create(app, "", true);
        noAd.load("bid-4");
        idle();
        assertEquals(20001, reporter.named("onLoadError").get(0).args[2]);

        TtRewardVideoAd notReady = create(app, "code-9", false);
        notReady.load("bid-5");
        // A second not-ready load, destroyed right after it starts.
        TtRewardVideoAd destroyed = create(app, "code-9", false);
        destroyed.load("bid-6");
        destroyed.destroy();
        // Advances the main looper clock by ten seconds so delayed tasks queued by the not-ready
        // loads run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(-20001, reporter.named("onLoadError").get(1).args[2]);
        // Between them, the two not-ready loads produce one -20001 report and one failed:-1 in
        // heard.
        assertEquals(2, reporter.named("onLoadError").size());
        assertEquals(Arrays.asList("failed:-1", "failed:11003", "failed:-1"), events.heard);
        // remove(null) on RewardAdCache returns null.
        assertNull(RewardAdCache.remove(null));
    }
}
